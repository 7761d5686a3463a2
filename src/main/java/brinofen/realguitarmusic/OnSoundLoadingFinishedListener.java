/*
 * Callback that SoundEngine's loader thread calls after a loading pass ends.
 */
package brinofen.realguitarmusic;

public interface OnSoundLoadingFinishedListener {
    public void onSoundLoadingFinished();
}
