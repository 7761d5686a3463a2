/*
 * Tests recording on the guitar screen and the list of saved recordings. A fake microphone, set up
 * before each test, feeds the recorder that writes a WAV file, whose time label and saved copy the
 * tests follow. Other tests cover the 3gp recorder, the WAV header that `Glob` writes, and
 * `AudioRecordUtils` listing and naming the saved files. The UI steps go through the `User`
 * helper, which runs the main looper after each tap and polls while the app's threads work.
 */
package brinofen.realguitarmusic;

import static brinofen.realguitarmusic.User.guitarScreen;
import static brinofen.realguitarmusic.User.idle;
import static brinofen.realguitarmusic.User.shown;
import static brinofen.realguitarmusic.User.tap;
import static brinofen.realguitarmusic.User.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brinofen.realguitarmusic.Activity.Start_Activity;
import brinofen.realguitarmusic.fragment.GuitarFragment;
import brinofen.realguitarmusic.server_data.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /** What the microphone hears: these samples over and over, about as fast as 8 kHz gives them. */
    private static final short[] SAMPLES = {0, 1000, -1000, 32767, -32768, 258};

    /**
     * The GuitarPro folder under external storage, where the WAV recorder writes its files and
     * where `saved` puts the files it makes.
     */
    private File folder;

    @Before
    public void microphone() {
        folder = new File(Environment.getExternalStorageDirectory(), "GuitarPro");
        // Every `AudioRecord` read in these tests gets its samples here rather than from a device.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Each read gives at most 160 samples and then sleeps 20 ms, so 160 samples per 20
                // ms paces the stream at 8000 samples a second.
                int count = Math.min(sizeInShorts, 160);
                for (int i = 0; i < count; i++) {
                    // The sample index starts at 0 on every read, so each read begins the pattern
                    // again.
                    audioData[offsetInShorts + i] = SAMPLES[i % SAMPLES.length];
                }
                // Sleeping in real time keeps the recording thread from looping without pause, and
                // lets the label's seconds pass for `waitFor`.
                User.sleep(20);
                return count;
            }
        });
    }

    @Test
    public void recordingWavCountsTimeThenSavesACopy() throws IOException {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        ImageView record = activity.findViewById(R.id.record);
        TextView label = activity.findViewById(R.id.mpRecTime);
        tap(record);
        assertTrue(ShadowToast.showedToast("Recording Started"));
        assertEquals("00:00", label.getText().toString());
        // `waitFor` sleeps 20 ms and runs the main looper on each turn, so the timer's posted
        // label updates get through, for at most ten seconds.
        waitFor("a second of recording", () -> label.getText().toString().equals("00:01"));
        tap(record);
        // The saved copy must match this file byte for byte, so the app keeps `input.wav` and
        // writes the copy next to it.
        File input = new File(folder, "input.wav");
        waitFor("the saved copy", () -> ShadowToast.showedToast("File has been saved successfully"));
        // The pattern allows only digits between the prefix and `.wav`, so `input.wav` and other
        // files in the folder are not counted.
        File[] copies = folder.listFiles((dir, name) -> name.matches("audio_record_\\d+\\.wav"));
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(input.toPath()), Files.readAllBytes(copies[0].toPath()));
        // The raw sample file is gone once the copy has been saved.
        assertFalse(new File(folder, "record_temp.raw").exists());
    }

    @Test
    public void recording3gpWritesIntoThePianoFolderUntilStopped() {
        Start_Activity activity = guitarScreen(R.id.el_guit_touch);
        tap(activity.findViewById(R.id.iv_music));
        // `shown` finds the fragment placed in `R.id.fragment`, and its `mRecorder` is the
        // `MediaRecorder` whose shadow reports state, source and output path.
        ShadowMediaRecorder recorder = shadowOf(((GuitarFragment) shown(activity)).mRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        File output = new File(recorder.getOutputPath());
        assertTrue(output.getName().matches("\\d+painoRecording\\.3gp"));
        // The 3gp recordings go to `pianorecording/piano`, and the recorder creates that folder,
        // as the next check shows.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "pianorecording/piano"), output.getParentFile());
        assertTrue(output.getParentFile().isDirectory());
        assertTrue(ShadowToast.showedToast("Recording started"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_music).getVisibility());

        tap(activity.findViewById(R.id.iv_stop));
        // After stop, the recorder is released and not only stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(ShadowToast.showedToast("Recording Stopped"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_music).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_stop).getVisibility());
    }

    @Test
    public void savedRecordsAreListedWithNameDateAndDuration() throws IOException {
        // Both sides format the date with the same pattern and the default time zone, so the check
        // holds in any zone.
        long millis = 1700000000000L;
        File saved = saved(millis, "65400");
        List<RecordsListViewItem> records = AudioRecordUtils.readSavedRecords(RuntimeEnvironment.getApplication());
        assertEquals(1, records.size());
        RecordsListViewItem record = records.get(0);
        assertEquals("Audio record 1", record.getName());
        assertEquals(new SimpleDateFormat("dd MMMMM yyyy HH:mm").format(new Date(millis)), record.getDate());
        // 65400 ms is 1 minute 5.4 seconds, and the label drops the part of a second, which gives
        // 01:05.
        assertEquals("01:05", record.getDuration());
        assertEquals(saved.getAbsolutePath(), record.getFilePath());
        assertFalse(record.isPlay());
    }

    @Test
    public void onlyAudioRecordFilesAreListedAndNumberedFromOne() throws IOException {
        // Only these two files match `audio_record_<digits>.wav`; the three below are the working
        // files and a name with a non-digit, none of which may be listed.
        saved(1000L, "1000");
        saved(2000L, "2000");
        for (String other : new String[]{"input.wav", "record_temp.raw", "audio_record_x.wav"}) {
            new File(folder, other).createNewFile();
        }
        List<RecordsListViewItem> records = AudioRecordUtils.readSavedRecords(RuntimeEnvironment.getApplication());
        assertEquals(2, records.size());
        // Names come from position in the list and start at 1, not from the times in the file
        // names.
        assertEquals("Audio record 1", records.get(0).getName());
        assertEquals("Audio record 2", records.get(1).getName());
    }

    @Test
    public void theWavHeaderGivesTheSizesAndFormatOfTheSamples() throws IOException {
        // Five shorts become ten bytes, two per sample, low byte first, as the little-endian reads
        // below check.
        byte[] pcm = Glob.shortToByte(SAMPLES, 5);
        assertEquals(10, pcm.length);
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; i++) {
            assertEquals(SAMPLES[i], samples.getShort());
        }
        File raw = File.createTempFile("record", ".raw");
        File wav = File.createTempFile("record", ".wav");
        Files.write(raw.toPath(), pcm);
        // The header checks below pin what these arguments give: 8000 Hz, 16 bits a sample and one
        // channel.
        Glob.copyWAVFile(raw.getPath(), wav.getPath(), 8000, (byte) 16, 4);

        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header comes before the ten data bytes, and nothing follows them.
        assertEquals(44 + 10, bytes.length);
        assertEquals("RIFF", new String(bytes, 0, 4));
        // The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus 10 data
        // bytes.
        assertEquals(36 + 10, header.getInt(4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20)); // PCM
        assertEquals(1, header.getShort(22)); // mono
        assertEquals(8000, header.getInt(24));
        // 8000 samples a second times 1 channel times 16 bits over 8 gives 16000.
        assertEquals(16000, header.getInt(28)); // bytes a second
        // 1 channel times 16 bits over 8 gives 2.
        assertEquals(2, header.getShort(32)); // bytes a sample
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4));
        // The data chunk size is the raw file's length.
        assertEquals(10, header.getInt(40));
        for (int i = 0; i < 10; i++) {
            assertEquals(pcm[i], bytes[44 + i]);
        }
    }

    @Test
    public void theRecordingLabelShowsMinutesAndSeconds() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        GuitarFragment guitar = (GuitarFragment) shown(activity);
        tap(activity.findViewById(R.id.record));
        // Setting the counter directly skips the wait: 75 seconds is 1 minute 15, shown as 01:15.
        guitar.audioRECTime = 75;
        guitar.recTimerUpdateUITask();
        // The update is posted to the main looper, so the label changes only after the looper
        // runs.
        idle();
        assertEquals("01:15", ((TextView) activity.findViewById(R.id.mpRecTime)).getText().toString());
        tap(activity.findViewById(R.id.record));
        // Stopping and waiting for the save lets the recording thread finish before the test ends.
        waitFor("the saved copy", () -> ShadowToast.showedToast("File has been saved successfully"));
    }

    /** A saved recording of that time, whose duration the media metadata gives. */
    private File saved(long millis, String durationMillis) throws IOException {
        // External storage reads as mounted from here on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.mkdirs();
        File file = new File(folder, "audio_record_" + millis + ".wav");
        file.createNewFile();
        Context context = RuntimeEnvironment.getApplication();
        // The file is empty, so its duration comes only from this metadata, keyed by the file's
        // path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(file.getAbsolutePath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        return file;
    }
}
