/*
 * Receives per-note loading progress from SoundEngine's background loader thread.
 */
package brinofen.realguitarmusic;

public interface OnSoundLoadingProgressListener {
	public void onSoundLoadingProgressChanged(int progress);
}
