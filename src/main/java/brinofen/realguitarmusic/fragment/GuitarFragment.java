/*
 * Drives a playable guitar screen and two ways of recording from the microphone. initViews builds
 * a chord grid and a chord picker, maps touches on a strip to six strings, and plays the current
 * chord's note for a touched string through SoundEngine. One recorder is a MediaRecorder session
 * writing 3GP files, switched by btnMusic and btnstop. The other is RecordAudioTask, which reads
 * raw PCM into a temp file and turns it into a WAV file, while a timer thread updates a time label
 * through UIHandler. The volatile flag isMICRecording controls both the PCM read loop and the
 * timer loop. initViews must run before anything else, because it creates UIHandler, the string
 * views and chordsPicker.
 */
package brinofen.realguitarmusic.fragment;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import brinofen.realguitarmusic.Activity.ListenActivity;
import brinofen.realguitarmusic.AudioRecordUtils;
import brinofen.realguitarmusic.InteractiveImageView;
import brinofen.realguitarmusic.R;
import brinofen.realguitarmusic.SoundEngine;
import brinofen.realguitarmusic.app.BaseFragment;
import brinofen.realguitarmusic.model.CHORDS;
import brinofen.realguitarmusic.model.Chord;
import brinofen.realguitarmusic.server_data.Glob;
import brinofen.realguitarmusic.view.ChordAdapter;
import brinofen.realguitarmusic.view.ChordsPicker;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fragment whose layout is fragment_guitar and whose views, listeners and recorders are all set up
 * in initViews.
 */
public class GuitarFragment extends BaseFragment{




    /**
     * Exactly one of these two buttons is visible at a time: btnMusic starts a MediaRecorder
     * session and hides itself, and btnstop ends the session and shows btnMusic again.
     */
    public Button btnMusic;
    public Button btnstop;



    /**
     * Layout weights for the empty space above and below the strings for each guitar type; the
     * touch mapping subtracts both spaces, so changing a weight moves the string bands.
     */
    private static final float AC_SPACE_TOP = 0.5f;
    private static final float EL_SPACE_TOP = 1.2f;
    private static final float AC_SPACE_BOTTOM = 0.6f;
    private static final float EL_SPACE_BOTTOM = 1.6f;
    /**
     * The PCM recording task now running; a new recording cancels and replaces it.
     */
    private RecordAudioTask audioRECTask = null;
    /**
     * Seconds recorded so far. The timer thread writes it and the UI thread reads it, so it is
     * volatile.
     */
    public volatile int audioRECTime = 0;
    /**
     * Holds the paths of the current PCM recording; a new recording deletes the previous record
     * file and replaces this object.
     */
    private AudioRecordUtils audioRecordUtils = null;
    /**
     * Six string views; index 0 is the top band of the touch strip and lines up with index 0 of
     * the chord's notes.
     */
    private ImageView[] strings;
    private Space spaceTop, spaceBottom;
    private View touch, chordsSelector;
    private ChordsPicker chordsPicker;
    private GridView gridview;
    /**
     * The 28 chords shown in the grid; the adapter's positions index straight into this list.
     */
    private List<Chord> gridChords = new ArrayList<>();
    /**
     * True only when the "GUITAR" argument equals "el"; it chooses images and spacing weights.
     */
    private boolean isElectric = false;
    private ImageView guitarBack;
    private InteractiveImageView editOkBtn;
    private TextView audioRECTimeLabel;
    private ImageView audioRECButton,nfiles;
    /**
     * Both the PCM read loop and the timer loop poll this flag; the record button clears it to end
     * a recording.
     */
    private volatile boolean isMICRecording = false;
    /**
     * Posts work to the main looper from background threads; it stays null until initViews runs,
     * so runOnUI fails before that.
     */
    public static Handler UIHandler;

    /**
     * These flags are only ever reset, by resetMediaPlayer.
     */
    public boolean isPause = false;
    public boolean isPlay = false;
    /**
     * Released by resetMediaPlayer before each PCM recording starts.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Opens ListenActivity; any failure to launch is printed and the screen stays as it is.
     */
    private void openRecordings() {
        try {
            Intent intent = new Intent(getActivity(),
                    ListenActivity.class);
            startActivity(intent);
        } catch (ActivityNotFoundException e) { e.printStackTrace(); }
        catch (NullPointerException e) { e.printStackTrace(); }
        catch (OutOfMemoryError e) { e.printStackTrace(); }
        catch (Exception e2) { e2.printStackTrace(); }
    }
    /**
     * Records PCM from the microphone. onPreExecute shows a toast, then doInBackground starts the
     * timer thread and reads until the flag is cleared or the task is cancelled, converts the temp
     * file to WAV and deletes it. Only the first AudioRecordUtils argument is used.
     */
    private class RecordAudioTask extends AsyncTask<AudioRecordUtils, Double, Void> {
        /**
         * Timer thread for this task; it is started from doInBackground.
         */
        private Thread recordTimerThread = null;
        /**
         * Ticks once a second while recording and pushes the new time to the label. After the loop
         * it resets the counter, blocks on get() until doInBackground finishes, then, unless the
         * task was cancelled, posts the save to the UI thread.
         */
        private Runnable recordTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is checked only between one-second sleeps, so the thread may run up to
                // a second after recording stops.
                while (isMICRecording) {
                    // An interrupt caught during sleep is restored by the catch below, so the next
                    // pass breaks out here.
                    if (Thread.currentThread().isInterrupted())
                        break;
                    try {
                        // One tick per second: after 65 ticks audioRECTime is 65 and the label
                        // reads 01:05.
                        Thread.sleep(1000);
                        // A cancelled task stops counting at once, and the same check below skips
                        // its save.
                        if (!isCancelled()) {
                            audioRECTime++;
                            recTimerUpdateUITask();
                        }
                        else
                          {
                              break;
                          }
                    }
                    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                    catch (OutOfMemoryError e) { e.printStackTrace(); }
                    catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
                    catch (ActivityNotFoundException e) { e.printStackTrace(); }
                    catch (Resources.NotFoundException e) { e.printStackTrace(); }
                    catch (NullPointerException e) { e.printStackTrace(); }
                    catch (StackOverflowError e) { e.printStackTrace(); }
                }
                // Reset here so the next recording's label starts from zero even if the button did
                // not reset it.
                audioRECTime = 0;
                // The save below copies the WAV file, so it waits until doInBackground has made it.
                try { get(); } catch (Exception e) { e.printStackTrace(); }
                // Thread End with Result Normally
                if (!isCancelled()) {
                    try {
                        // The save and its toast run on the main thread through UIHandler, because
                        // toasts need a looper thread.
                        runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread: if a new recording has already
                                // set the flag, this older run does not save.
                                if (!isMICRecording) {
                                    if (audioRecordUtils != null) {
                                        try {
                                            // saveRecordFile gets the WAV path built in
                                            // doInBackground; true gives the success toast and
                                            // false the error toast.
                                            if (audioRecordUtils.saveRecordFile(audioRecordUtils.getRecordFilePath()))
                                                try {
                                                    Toast.makeText(getActivity(), "File has been saved successfully", Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                                catch (Resources.NotFoundException e) {e.printStackTrace();}
                                                catch (OutOfMemoryError e) {e.printStackTrace();}
                                                catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                                                catch (ActivityNotFoundException e) {e.printStackTrace();}
                                                catch (NullPointerException e) {e.printStackTrace();}
                                                catch (StackOverflowError e) {e.printStackTrace();}
                                            else {
                                                try {
                                                    Toast.makeText(getActivity(), "Errors where detected while saving.", Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                                catch (OutOfMemoryError e) {e.printStackTrace();}
                                                catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                                                catch (ActivityNotFoundException e) {e.printStackTrace();}
                                                catch (Resources.NotFoundException e) {e.printStackTrace();}
                                                catch (NullPointerException e) {e.printStackTrace();}
                                                catch (StackOverflowError e) {e.printStackTrace();}

                                            }
                                        }
                                        catch (OutOfMemoryError e) {e.printStackTrace();}
                                        catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                                        catch (ActivityNotFoundException e) {e.printStackTrace();}
                                        catch (Resources.NotFoundException e) {e.printStackTrace();}
                                        catch (NullPointerException e) {e.printStackTrace();}
                                        catch (StackOverflowError e) {e.printStackTrace();}
                                    }
                                }
                            }
                        });
                    }
                    catch (OutOfMemoryError e) {e.printStackTrace();}
                    catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                    catch (ActivityNotFoundException e) {e.printStackTrace();}
                    catch (Resources.NotFoundException e) {e.printStackTrace();}
                    catch (NullPointerException e) {e.printStackTrace();}
                    catch (StackOverflowError e) {e.printStackTrace();}

                }
            }
        };
        /**
         * Folder and file names handed to AudioRecordUtils to build the record path and the temp
         * path.
         */
        final String folderName = "GuitarPro",
                inputName = "input",
                tempFileName = "record_temp.raw";
        /**
         * Matches ENCODING_PCM_16BIT; it is written into the WAV header by copyWAVFile.
         */
        final byte bitsPerSample = 16;
        /**
         * 8000 Hz mono 16-bit: one second of audio is 8000 shorts, or 16000 bytes, in the temp
         * file.
         */
        final int sampleRate = 8000,
                channelConfig = AudioFormat.CHANNEL_IN_MONO,
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        /**
         * Runs on the UI thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            Toast.makeText(getActivity(), "Recording Started", Toast.LENGTH_SHORT)
                    .show();
        }
        /**
         * Runs on a background thread and returns only after the read loop ends and the WAV file
         * has been written.
         */
        @Override
        protected Void doInBackground(AudioRecordUtils... audioRecordUtilses) {

            try
            {
                // With no argument nothing is recorded and the task ends at once.
                if (audioRecordUtilses.length != 0) {
                    AudioRecordUtils rec_utils = audioRecordUtilses[0];
                    // The record path is set first, because copyWAVFile and the later save both
                    // read getRecordFilePath().
                    rec_utils.setRecordFilePath(rec_utils.getRecordFilePath(folderName, inputName));
                    // Record pcm data
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                    // The array holds bufferSize shorts, and each read below asks for up to that
                    // many.
                    short[] audiodata = new short[bufferSize];
                    int numreadshorts;
                    // If the temp file can't be opened, FileNotFoundException is caught silently
                    // below, so no timer starts and nothing is recorded.
                    FileOutputStream os = new FileOutputStream(rec_utils.getTempRecordFilePath(folderName, tempFileName));
                    // record Init
                    AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            sampleRate, channelConfig, audioFormat, bufferSize);

                    // Release and Recreate thread to count time when record process
                    if (recordTimerThread != null) {
                        // An AsyncTask instance executes only once, so this only clears a thread
                        // left from an earlier run, by interrupting it and resetting the counter.
                        audioRECTime = 0;
                        recordTimerThread.interrupt();
                        recordTimerThread = null;
                    }
                    // The timer starts just before recording, so its first tick comes about a
                    // second after the mic opens.
                    recordTimerThread = new Thread(recordTimerRunnable);
                    recordTimerThread.start();

                    record.startRecording();

                    // The loop ends when the record button clears the flag or cancel(true) marks
                    // the task cancelled.
                    while (isMICRecording && !isCancelled()) {
                        // Microphone
                        numreadshorts = record.read(audiodata, 0, bufferSize);
                        // Reads that return ERROR_INVALID_OPERATION are skipped; otherwise
                        // shortToByte converts numreadshorts samples into bytes for the stream.
                        if (numreadshorts != AudioRecord.ERROR_INVALID_OPERATION)
                            os.write(Glob.shortToByte(audiodata, numreadshorts));
                    }
                    // The mic is stopped and released before the stream is closed and the WAV copy
                    // reads the temp file.
                    record.stop();
                    record.release();

                    // Closing flushes the last PCM bytes, and it must come before the temp file is
                    // read.
                    try {
                        os.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The last process is creating new WAV file from TEMP file.
                    Glob.copyWAVFile(rec_utils.getTempFilePath(),
                            rec_utils.getRecordFilePath(),
                            sampleRate, bitsPerSample, bufferSize);

                    // delete temp file
                    rec_utils.deleteRecordFile(rec_utils.getTempFilePath());

                }

            }
            catch (OutOfMemoryError e) {e.printStackTrace();}
            catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
            catch (ActivityNotFoundException e) {e.printStackTrace();}
            catch (Resources.NotFoundException e) {e.printStackTrace();}
            catch (NullPointerException e) {e.printStackTrace();}
            catch (StackOverflowError e) {e.printStackTrace();}
            catch (FileNotFoundException e) { }
            catch (IOException e) {e.printStackTrace();}
            // Returns nothing; saving and the toasts happen on the timer thread's path instead.
            return null;

        }
        /**
         * Left empty, because the save is started from the timer runnable after get() returns.
         */
        @Override
        protected void onPostExecute(Void v) {

        }
    }



    /**
     * Stops and releases the player and nulls it, so a second call does nothing. Both play flags
     * are cleared even when there was no player.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            try {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            catch (IllegalStateException e) {e.printStackTrace();}
            catch (OutOfMemoryError e) {e.printStackTrace();}
            catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
            catch (ActivityNotFoundException e) {e.printStackTrace();}
            catch (Resources.NotFoundException e) {e.printStackTrace();}
            catch (NullPointerException e) {e.printStackTrace();}
            catch (StackOverflowError e) {e.printStackTrace();}
        }
        isPlay = false;
        isPause = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guitar;
    }


    /**
     * Needs UIHandler, so it only works once initViews has run.
     */
    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

    /**
     * Wires every view. The order matters: chordsPicker is assigned before any grid tap can reach
     * it, and the strings array is filled before the last call to updateStrings.
     */
    @Override
    public void initViews(final View view) {

        // Created again for each new view; the timer thread and the save both post through it.
        UIHandler = new Handler(Looper.getMainLooper());
        gridview = view.findViewById(R.id.grid);
        guitarBack = view.findViewById(R.id.guitar_back);
        // getArguments() must not be null here; a missing "GUITAR" key falls back to "ac", which
        // means acoustic.
        isElectric = getArguments().getString("GUITAR", "ac").equals("el");
        spaceBottom = view.findViewById(R.id.space_bottom);
        spaceTop = view.findViewById(R.id.space_top);

        // The fragment is reused, so a new view starts from an empty grid.
        gridChords.clear();
        // Four chords for each root from A to G (major, m, 7, sus), giving 28 entries; for example
        // position 9 is "Cm".
        gridChords.add(CHORDS.CHORDS.get("A"));
        gridChords.add(CHORDS.CHORDS.get("Am"));
        gridChords.add(CHORDS.CHORDS.get("A7"));
        gridChords.add(CHORDS.CHORDS.get("Asus"));

        gridChords.add(CHORDS.CHORDS.get("B"));
        gridChords.add(CHORDS.CHORDS.get("Bm"));
        gridChords.add(CHORDS.CHORDS.get("B7"));
        gridChords.add(CHORDS.CHORDS.get("Bsus"));

        gridChords.add(CHORDS.CHORDS.get("C"));
        gridChords.add(CHORDS.CHORDS.get("Cm"));
        gridChords.add(CHORDS.CHORDS.get("C7"));
        gridChords.add(CHORDS.CHORDS.get("Csus"));

        gridChords.add(CHORDS.CHORDS.get("D"));
        gridChords.add(CHORDS.CHORDS.get("Dm"));
        gridChords.add(CHORDS.CHORDS.get("D7"));
        gridChords.add(CHORDS.CHORDS.get("Dsus"));

        gridChords.add(CHORDS.CHORDS.get("E"));
        gridChords.add(CHORDS.CHORDS.get("Em"));
        gridChords.add(CHORDS.CHORDS.get("E7"));
        gridChords.add(CHORDS.CHORDS.get("Esus"));

        gridChords.add(CHORDS.CHORDS.get("F"));
        gridChords.add(CHORDS.CHORDS.get("Fm"));
        gridChords.add(CHORDS.CHORDS.get("F7"));
        gridChords.add(CHORDS.CHORDS.get("Fsus"));

        gridChords.add(CHORDS.CHORDS.get("G"));
        gridChords.add(CHORDS.CHORDS.get("Gm"));
        gridChords.add(CHORDS.CHORDS.get("G7"));
        gridChords.add(CHORDS.CHORDS.get("Gsus"));


        // The screen width sizes the grid cells: 55 percent of it, so 1080 px gives (int) 594.0 =
        // 594.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;


        ChordAdapter adapter = new ChordAdapter(getActivity(), gridChords, (int) (width *0.55));
        gridview.setAdapter(adapter);
        adapter.setOnChordSelectListener(new ChordAdapter.OnChordSelectListener() {
            @Override
            public void onChordSelect(int position) {
                // A grid tap makes that chord current in the picker and recolours the strings to
                // show which of them sound.
                chordsPicker.changeCurrentChord(gridChords.get(position));
                updateStrings(chordsPicker.getCurrentChord());
            }
        });

        chordsPicker = view.findViewById(R.id.chords_picker);
        // Chord changes from the picker's own buttons recolour the strings too.
        chordsPicker.setChordChangeListener(new ChordsPicker.ChordChangeListener() {
            @Override
            public void onChordChange(Chord newChord) {
                updateStrings(newChord);
            }
        });

        chordsSelector = view.findViewById(R.id.chords_selector);
        editOkBtn = view.findViewById(R.id.edit_btn);
        // While checked, the chord selector is shown and the picker is in select mode;
        // onBackPressed unchecks it to leave that mode.
        editOkBtn.setOnCheckedListener(new InteractiveImageView.OnCheckedListener() {
            @Override
            public void onChecked(View view, boolean checked) {
                if (checked) {
                    chordsSelector.setVisibility(View.VISIBLE);
                    chordsPicker.setInSelectMode(true);
                } else {
                    chordsSelector.setVisibility(View.INVISIBLE);
                    chordsPicker.setInSelectMode(false);
                }
            }
        });
        btnstop = view.findViewById(R.id.iv_stop);
        btnMusic = view.findViewById(R.id.iv_music);
        // Both paths sit under external storage; play() sets mFileName again before every
        // recording.
        savePathParent = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pianorecording/piano/";
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pianorecording/piano";


        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }

            // Makes the folder and a random file name, swaps the buttons, then sets the
            // MediaRecorder up in the order the API requires: source, output format, encoder and
            // output file, then prepare and start.
            private void play() {

                mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pianorecording/piano";
                new File(mFileName).mkdirs();
                String savePath = generateSavePath();
                Log.d("ContentValues", "playitemjf;" + savePath);
                btnstop.setVisibility(View.VISIBLE);
                btnMusic.setVisibility(View.GONE);
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(savePath);
                // A failed prepare is only logged; start then throws, and the catch below restores
                // the buttons.
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e("abc", "prepare() failed");
                }
                try {

                    mRecorder.start();
                } catch (Exception e) {
                    Log.d("ContentValues","thiserror"+e.toString());
                    // Nothing records, so the recorder is released and the buttons go back.
                    mRecorder.release();
                    mRecorder = null;
                    btnMusic.setVisibility(View.VISIBLE);
                    btnstop.setVisibility(View.GONE);
                    Toast.makeText(view.getContext(), "Recording failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(view.getContext(), "Recording started", Toast.LENGTH_SHORT, true).show();

            }


            // Picks a number from 0 to 99,999,999; for example 42 gives mFileName +
            // "/42painoRecording.3gp".
            private String generateSavePath() {

                Random rand = new Random();

                int n = rand.nextInt(100000000);
                return mFileName + "/" + n + "painoRecording.3gp";

            }
        });

        // Ends the MediaRecorder session and swaps the buttons back.
        btnstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop is wrapped and release skipped without a recorder, so a tap with no started
                // recorder still resets the buttons.
                try {
                    mRecorder.stop();
                } catch (Exception ex) {
                    // stop throws when nothing was recorded; the recorder is released all the same.
                }
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                Toasty.success(view.getContext(), "Recording Stopped", Toast.LENGTH_LONG, true).show();

                btnMusic.setVisibility(View.VISIBLE);
                btnstop.setVisibility(View.GONE);
            }

        });

        // The picker's buttons: a major and a minor chord for each root from A to G, 14 in all.
        List<Chord> btnChords = new ArrayList<>();
        btnChords.add(CHORDS.CHORDS.get("A"));
        btnChords.add(CHORDS.CHORDS.get("Am"));
        btnChords.add(CHORDS.CHORDS.get("B"));
        btnChords.add(CHORDS.CHORDS.get("Bm"));
        btnChords.add(CHORDS.CHORDS.get("C"));
        btnChords.add(CHORDS.CHORDS.get("Cm"));
        btnChords.add(CHORDS.CHORDS.get("D"));
        btnChords.add(CHORDS.CHORDS.get("Dm"));
        btnChords.add(CHORDS.CHORDS.get("E"));
        btnChords.add(CHORDS.CHORDS.get("Em"));
        btnChords.add(CHORDS.CHORDS.get("F"));
        btnChords.add(CHORDS.CHORDS.get("Fm"));
        btnChords.add(CHORDS.CHORDS.get("G"));
        btnChords.add(CHORDS.CHORDS.get("Gm"));
        chordsPicker.setBtns(btnChords);

        // The six string views in top-to-bottom band order, so pickString(pos) animates the string
        // whose note it plays.
        strings = new ImageView[6];
        strings[0] = view.findViewById(R.id.string_1);
        strings[1] = view.findViewById(R.id.string_2);
        strings[2] = view.findViewById(R.id.string_3);
        strings[3] = view.findViewById(R.id.string_4);
        strings[4] = view.findViewById(R.id.string_5);
        strings[5] = view.findViewById(R.id.string_6);

        // Electric and acoustic differ in the third string's image, the spacing weights and the
        // background.
        if (isElectric) {
            try {
                strings[2].setImageResource(R.drawable.string_2);
                // Height 0 with a weight, so each space takes its weighted share of the
                // LinearLayout's height.
                spaceBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, EL_SPACE_BOTTOM));
                spaceTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, EL_SPACE_TOP));
                guitarBack.setImageResource(R.drawable.background_1);
            }
            catch (OutOfMemoryError e) { e.printStackTrace(); }
            catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
            catch (ActivityNotFoundException e) { e.printStackTrace(); }
            catch (Resources.NotFoundException e) { e.printStackTrace(); }
            catch (NullPointerException e) { e.printStackTrace(); }
            catch (StackOverflowError e) { e.printStackTrace(); }
        } else {
            try {
                strings[2].setImageResource(R.drawable.string_3);
                spaceBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, AC_SPACE_BOTTOM));
                spaceTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, AC_SPACE_TOP));
                guitarBack.setImageResource(R.drawable.background_11);
            }
            catch (OutOfMemoryError e) { e.printStackTrace(); }
            catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
            catch (ActivityNotFoundException e) { e.printStackTrace(); }
            catch (Resources.NotFoundException e) { e.printStackTrace(); }
            catch (NullPointerException e) { e.printStackTrace(); }
            catch (StackOverflowError e) { e.printStackTrace(); }
        }

        touch = view.findViewById(R.id.touch);
        // Turns touches into plucks: a new pointer plucks the band it lands on, and a moving
        // pointer plucks each time it enters another band.
        touch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Points to the pointer that went down, for DOWN and POINTER_DOWN events.
                final int index = motionEvent.getActionIndex();
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        try {
                            // y is measured from the top of the strings area, and the band is y
                            // times 6 divided by that area's height. Example: area 600 px and y
                            // 250 give 2.5, so band 2. Truncation toward zero also turns y between
                            // -100 and 0 into band 0; pickString drops bands outside 0 to 5.
                            float y = motionEvent.getY(index) - spaceTop.getHeight();
                            // Stored by pointer index, the same index the move loop below reads.
                            yTouch[index] = y;
                            pickString((int) (y * 6f / (touch.getHeight() - spaceBottom.getHeight() - spaceTop.getHeight())));
                        }
                        catch (OutOfMemoryError e) { e.printStackTrace(); }
                        catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
                        catch (ActivityNotFoundException e) { e.printStackTrace(); }
                        catch (Resources.NotFoundException e) { e.printStackTrace(); }
                        catch (NullPointerException e) { e.printStackTrace(); }
                        catch (StackOverflowError e) { e.printStackTrace(); }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            // Checks every pointer in the event against the y last stored for its
                            // index.
                            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                                try {
                                    float y = motionEvent.getY(i) - spaceTop.getHeight();
                                    // pluck only when the pointer has crossed into another string's band
                                    if ((int) (y * 6f / (touch.getHeight() - spaceBottom.getHeight() - spaceTop.getHeight())) != (int) (yTouch[i] * 6f / (touch.getHeight() - spaceBottom.getHeight() - spaceTop.getHeight()))) {
                                        // The stored y changes only on a band change, so sliding
                                        // inside a band is silent and crossing a boundary plucks
                                        // once; with a 600 px area, moving from 90 to 110 goes
                                        // from band 0 to band 1.
                                        pickString((int) (y * 6f / (touch.getHeight() - spaceBottom.getHeight() - spaceTop.getHeight())));
                                        yTouch[i] = y;
                                    }
                                }
                                catch (OutOfMemoryError e) { e.printStackTrace(); }
                                catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
                                catch (ActivityNotFoundException e) { e.printStackTrace(); }
                                catch (Resources.NotFoundException e) { e.printStackTrace(); }
                                catch (NullPointerException e) { e.printStackTrace(); }
                                catch (StackOverflowError e) { e.printStackTrace(); }
                            }
                        }
                        catch (OutOfMemoryError e) { e.printStackTrace(); }
                        catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
                        catch (ActivityNotFoundException e) { e.printStackTrace(); }
                        catch (Resources.NotFoundException e) { e.printStackTrace(); }
                        catch (NullPointerException e) { e.printStackTrace(); }
                        catch (StackOverflowError e) { e.printStackTrace(); }
                        break;
                    // Lifting a finger needs no action; yTouch keeps its old value until the next
                    // DOWN at that index.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }
                // Consuming every event keeps the move events coming for as long as a finger is
                // down.
                return true;
            }
        });

        // Colours the strings for the picker's starting chord.
        updateStrings(chordsPicker.getCurrentChord());

        audioRECTimeLabel = view.findViewById(R.id.mpRecTime);

        audioRECButton = view.findViewById(R.id.record);

        // Toggles PCM recording: the first tap starts a new task, and the next tap clears the flag
        // so the task and the timer finish and save.
        audioRECButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Stopping only clears the flag; the timer thread then waits for the WAV file
                    // and saves it.
                    if (isMICRecording) {
                        audioRECButton.setImageResource(R.drawable.nrec);
                        isMICRecording = false;
                        audioRECTime = 0;
                    } else {
                        isMICRecording = true;
                        // Starting resets the counter and label, releases the player, deletes the
                        // last recording's file and makes fresh path state.
                        audioRECTime = 0;
                        audioRECButton.setImageResource(R.drawable.nrecactive);
                        audioRECTimeLabel.setText("00:00");
                        // release resource first
                        resetMediaPlayer();
                        // release old instance
                        if (audioRecordUtils != null)
                            audioRecordUtils.deleteRecordFile(audioRecordUtils.getRecordFilePath());
                        // and recreate
                        audioRecordUtils = new AudioRecordUtils();
                        // cancel(true) makes the old task's isCancelled checks stop both its read
                        // loop and its save.
                        if (audioRECTask != null) {
                            // cancel old one
                            audioRECTask.cancel(true);
                            audioRECTask = null;
                        }
                        // A new task each time, because an AsyncTask instance can execute only
                        // once.
                        audioRECTask = new RecordAudioTask();
                        audioRECTask.execute(audioRecordUtils);
                    }
                }
                catch (OutOfMemoryError e) {e.printStackTrace();}
                catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                catch (ActivityNotFoundException e) {e.printStackTrace();}
                catch (Resources.NotFoundException e) {e.printStackTrace();}
                catch (NullPointerException e) {e.printStackTrace();}
                catch (StackOverflowError e) {e.printStackTrace();}
                catch (Exception e) { }

            }
        });

        // This button opens the recordings list.
        nfiles = view.findViewById(R.id.nfiles);
    nfiles.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
        openRecordings();
    }
    });


        // The root view takes focus so that its key listener receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-up only; a null name with POP_BACK_STACK_INCLUSIVE pops the whole
                // back stack.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_UP) {
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Back leaves chord select mode first, by unchecking the edit button with its listener;
     * otherwise it switches to GuitarSelectFragment.
     */
    public void onBackPressed() {
        if (chordsPicker.isInSelectMode()) {
            try {
                editOkBtn.setChecked(false, true);
            }
            catch (Exception e) { e.printStackTrace(); }
        } else {
            try {
                getBaseActivity().setFragment(GuitarSelectFragment.class, null);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Plays and animates string pos of the current chord. Positions outside 0 to 5 and strings
     * with a null note stay silent.
     */
    public void pickString(int pos) {
        if (pos < 0 || pos >= 6) return;
        if (chordsPicker.getCurrentChord().getNotes()[pos] != null) {
            try {
                // The note comes from the current chord each time, so a chord change takes effect
                // on the next pluck.
                SoundEngine.getInstance().playNote(chordsPicker.getCurrentChord().getNotes()[pos]);
                strings[pos].startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.string_anim));
            }
            catch (Resources.NotFoundException e) {e.printStackTrace();}
        }
    }

    /**
     * Called once a second from the timer thread; it posts the label update to the main thread and
     * skips it if recording stopped before the post ran.
     */
    public synchronized void recTimerUpdateUITask() {
        runOnUI(new Runnable() {
            @Override
            public void run() {

                if (isMICRecording) {
                    try {
                        // Example: 125 s gives m = 2 and s = 125 - 120 = 5, so the label is
                        // "02:05"; from 100 minutes on, the minutes show three digits.
                        int m = (audioRECTime / 60);
                        int s = audioRECTime;
                        if (m > 0) s -= m * 60;
                        audioRECTimeLabel.setText((m<10 ? "0" : "") + m + ":" +
                                (s>=10 ? "" : "0") + s);

                    }
                    catch (OutOfMemoryError e) {e.printStackTrace();}
                    catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                    catch (ActivityNotFoundException e) {e.printStackTrace();}
                    catch (Resources.NotFoundException e) {e.printStackTrace();}
                    catch (NullPointerException e) {e.printStackTrace();}
                    catch (StackOverflowError e) {e.printStackTrace();}
                }
            }
        });
    }

    /**
     * Last y for each pointer index, up to ten; a higher index throws, and the touch handlers
     * catch and print it.
     */
    public float[] yTouch = new float[10];

    /**
     * Shades each string by the chord's note at the same index, in the same order that pickString
     * uses.
     */
    public void updateStrings(Chord chord) {
        String[] notes = chord.getNotes();
        int i = 0;
        while (i < strings.length) {
            try {
                // A null note gets the 0xaa000000 filter colour, and a string with a note gets
                // colour 0, so the shaded strings are the ones pickString keeps silent.
                if (notes[i] == null) {
                    try {
                        strings[i].setColorFilter(0xaa000000);
                    }
                    catch (OutOfMemoryError e) {e.printStackTrace();}
                    catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                    catch (ActivityNotFoundException e) {e.printStackTrace();}
                    catch (Resources.NotFoundException e) {e.printStackTrace();}
                    catch (NullPointerException e) {e.printStackTrace();}
                    catch (StackOverflowError e) {e.printStackTrace();}
                } else {
                    try {
                        strings[i].setColorFilter(0x0);
                    }
                    catch (OutOfMemoryError e) {e.printStackTrace();}
                    catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                    catch (ActivityNotFoundException e) {e.printStackTrace();}
                    catch (Resources.NotFoundException e) {e.printStackTrace();}
                    catch (NullPointerException e) {e.printStackTrace();}
                    catch (StackOverflowError e) {e.printStackTrace();}
                }
                i++;
            }
            catch (OutOfMemoryError e) {e.printStackTrace();}
            catch (ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
            catch (ActivityNotFoundException e) {e.printStackTrace();}
            catch (Resources.NotFoundException e) {e.printStackTrace();}
            catch (NullPointerException e) {e.printStackTrace();}
            catch (StackOverflowError e) {e.printStackTrace();}
        }
    }



    /**
     * Not null only while a MediaRecorder session is open; set in play() and cleared by the stop
     * button or a failed start.
     */
    public MediaRecorder mRecorder;
    /**
     * Folder for the 3GP files; play() sets it again and creates it before each recording.
     */
    public static String mFileName = null;
    String savePathParent = null;



}
