/*
 * Plays note samples through one shared SoundPool, keyed by note name. init() releases any
 * previous pool, creates a new one and starts a background thread. That thread loads each note's
 * resource, found in SoundID.SOUND_RES_IDS, records the returned sample id in spIds, reports
 * progress and finally calls the finished listener. playNote() runs on the caller's thread and
 * plays whatever id spIds holds for that name, so init() must run first and notes become playable
 * one by one as the loader reaches them.
 */
package brinofen.realguitarmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import brinofen.realguitarmusic.model.SoundID;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundEngine {
    
    public static final String LOG_TAG = SoundEngine.class.getSimpleName();
    
    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static SoundEngine instance = new SoundEngine();
    
    /**
     * Null until the first init(); each init() replaces it and clears the sample ids that belonged
     * to the old pool.
     */
    private SoundPool soundPool;
    
    /**
     * Read by the loader thread only when loading ends, so setting it after init() still takes
     * effect if the loop has not finished.
     */
    private OnSoundLoadingFinishedListener loadingListener = null;
    
    // Filled by the loader thread while notes are played from the main thread.
    private Map<String, Integer> spIds = new ConcurrentHashMap<String, Integer>();
    
    
    private SoundEngine() {
    }
    
    public static SoundEngine getInstance() {
        return instance;
    }

    /**
     * Returns immediately while loading continues on a new thread. With useAlternate set, keys get
     * the prefix "AC_", so note "X" loads the resource stored under "AC_X".
     */
    public void init(final Context context, final List<String> noteNames, final OnSoundLoadingProgressListener progressListener, final boolean useAlternate) {
    	try {
    		// On the first call soundPool is null, so release() throws a NullPointerException that
    		// is caught and logged. clear() is skipped in that case, but spIds is still empty
    		// then.
    		soundPool.release();
    		spIds.clear();
		}
		catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		catch (ArrayIndexOutOfBoundsException err) {
			err.printStackTrace();
		}
		catch (ActivityNotFoundException err) {
			err.printStackTrace();
		}
		catch (Resources.NotFoundException err) {
			err.printStackTrace();
		}
		catch (NullPointerException err) {
			err.printStackTrace();
		}
		catch (StackOverflowError err) {
			err.printStackTrace();
		}
        // At most six streams play at once, on the music audio stream.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 1);

        new Thread(new Runnable(){
            public void run() {
                
                // Null names and names that are already loaded are skipped but still count toward
                // progress; with four names, progress goes 2500, 5000, 7500, 10000.
                for(int i = 0; i < noteNames.size(); i++) {
                	try {
                        String noteName = noteNames.get(i);
                        
                        if(noteName != null) {
                            if(!spIds.containsKey(noteName)) {
                            	try {
                                    Log.d(LOG_TAG, "loading sound for note " + noteName);
                                    // SoundPool.load() returns a sample id at once and decodes the
                                    // sound asynchronously, so a stored id may not be playable
                                    // yet. A name missing from SOUND_RES_IDS makes get() return
                                    // null, and intValue() then throws a NullPointerException that
                                    // is logged, leaving that note out of spIds.
                                    spIds.put(noteName, 
                                        soundPool.load(context, useAlternate? SoundID.SOUND_RES_IDS.get("AC_"+noteName).intValue() : SoundID.SOUND_RES_IDS.get(noteName).intValue(), 1));
                            	}
        						catch (OutOfMemoryError err) {
        							err.printStackTrace();
        						}
        						catch (ArrayIndexOutOfBoundsException err) {
        							err.printStackTrace();
        						}
        						catch (ActivityNotFoundException err) {
        							err.printStackTrace();
        						}
        						catch (Resources.NotFoundException err) {
        							err.printStackTrace();
        						}
        						catch (NullPointerException err) {
        							err.printStackTrace();
        						}
        						catch (StackOverflowError err) {
        							err.printStackTrace();
        						}
                            }
                        }
                        // Called on the loader thread, not the main thread, so any UI update must
                        // be posted to the main thread by the listener.
                        if(progressListener != null) {
                           	try {
                               // progress is reported on a scale of 0..10000
                               progressListener.onSoundLoadingProgressChanged((int) ((i + 1) * 10000d / noteNames.size()));
                           	}
        					catch (OutOfMemoryError err) {
        						err.printStackTrace();
        					}
        					catch (ArrayIndexOutOfBoundsException err) {
        						err.printStackTrace();
        					}
        					catch (ActivityNotFoundException err) {
        						err.printStackTrace();
        					}
        					catch (Resources.NotFoundException err) {
        						err.printStackTrace();
        					}
        					catch (NullPointerException err) {
        						err.printStackTrace();
        					}
        					catch (StackOverflowError err) {
        						err.printStackTrace();
        					}
                        }
                	}
					catch (OutOfMemoryError err) {
						err.printStackTrace();
					}
					catch (ArrayIndexOutOfBoundsException err) {
						err.printStackTrace();
					}
					catch (ActivityNotFoundException err) {
						err.printStackTrace();
					}
					catch (Resources.NotFoundException err) {
						err.printStackTrace();
					}
					catch (NullPointerException err) {
						err.printStackTrace();
					}
					catch (StackOverflowError err) {
						err.printStackTrace();
					}
                }
                // Runs on the loader thread after every name has been tried, including names that
                // failed to load.
                if(loadingListener != null) {
                	try {
                        loadingListener.onSoundLoadingFinished();
					}
					catch (OutOfMemoryError err) {
						err.printStackTrace();
					}
					catch (ArrayIndexOutOfBoundsException err) {
						err.printStackTrace();
					}
					catch (ActivityNotFoundException err) {
						err.printStackTrace();
					}
					catch (Resources.NotFoundException err) {
						err.printStackTrace();
					}
					catch (NullPointerException err) {
						err.printStackTrace();
					}
					catch (StackOverflowError err) {
						err.printStackTrace();
					}
                }
            }
        }).start();

    }

    
    /**
     * A name absent from spIds, because it failed or is not loaded yet, makes intValue() throw a
     * NullPointerException that is caught and logged, so nothing plays.
     */
    public void playNote(String noteName) {
    	try {
            if(noteName != null) {
                    Log.d(LOG_TAG, "play " + noteName);
                    // Plays once (loop 0) at full volume on both channels, with priority 1 and
                    // normal rate 1.
                    soundPool.play(spIds.get(noteName).intValue(), 1, 1, 1, 0, 1);
                }
        }
		catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		catch (ArrayIndexOutOfBoundsException err) {
			err.printStackTrace();
		}
		catch (ActivityNotFoundException err) {
			err.printStackTrace();
		}
		catch (Resources.NotFoundException err) {
			err.printStackTrace();
		}
		catch (NullPointerException err) {
			err.printStackTrace();
		}
		catch (StackOverflowError err) {
			err.printStackTrace();
		}
}


	/**
	 * Must be set before the loader thread finishes, or that pass ends without a callback.
	 */
	public void setLoadingListener(OnSoundLoadingFinishedListener loadingListener) {
		this.loadingListener = loadingListener;
	}


}
