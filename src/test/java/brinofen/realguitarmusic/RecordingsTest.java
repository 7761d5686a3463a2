/*
 * Tests the recordings list screen and the player screen it opens, reaching both through the
 * guitar screen's files button. Each test writes small files into `pianorecording/piano`, the 3gp
 * recorder's folder, and registers media info for them with the shadow player. Rows are then read
 * from the `RecyclerView` by adapter position. The tests check which files are listed, that
 * deleting removes both the row and its file, the back button, and the player's play, stop, share
 * and delete buttons.
 */
package brinofen.realguitarmusic;

import static brinofen.realguitarmusic.User.follow;
import static brinofen.realguitarmusic.User.guitarScreen;
import static brinofen.realguitarmusic.User.idle;
import static brinofen.realguitarmusic.User.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brinofen.realguitarmusic.Activity.ListenActivity;
import brinofen.realguitarmusic.Activity.MainActivity;
import brinofen.realguitarmusic.Activity.Player_play;
import brinofen.realguitarmusic.Activity.Start_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    private File piano;

    @Before
    public void folder() {
        // The folder must exist before `recording` writes into it.
        piano = new File(Environment.getExternalStorageDirectory(), "pianorecording/piano");
        piano.mkdirs();
    }

    /**
     * The three bytes are not real audio; the shadow player takes its length of 3000 ms from the
     * media info registered under the file's path.
     */
    private File recording(String name) throws IOException {
        File file = new File(piano, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // What the player learns when it prepares the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    /** The guitar screen's files button. */
    private static ListenActivity recordingsScreen() {
        Start_Activity guitar = guitarScreen(R.id.ac_guit_touch);
        tap(guitar.findViewById(R.id.nfiles));
        // `follow` fails unless the files button started `ListenActivity`.
        return follow(guitar, ListenActivity.class);
    }

    private static View row(ListenActivity screen, int position) {
        // Runs the looper so the list lays out its rows first; `findViewHolderForAdapterPosition`
        // gives null for a row not yet laid out, and the next line would fail.
        idle();
        RecyclerView list = screen.findViewById(R.id.rvmusic);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(ListenActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvmusic);
        List<String> names = new ArrayList<>();
        // The adapter is checked on each turn, so a list with no adapter gives no names and no
        // exception.
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            names.add(((TextView) row(screen, position).findViewById(R.id.textViewRecord)).getText().toString());
        }
        return names;
    }

    @Test
    public void theRecordingsScreenListsAndDeletesRecordingsAndGoesHome() throws IOException {
        File first = recording("1painoRecording.3gp");
        recording("2painoRecording.mp3");
        ListenActivity screen = recordingsScreen();
        List<String> names = rows(screen);
        // Names are compared sorted, so the check holds whatever order the folder lists the files
        // in.
        assertEquals(Arrays.asList("1painoRecording.3gp", "2painoRecording.mp3"), sorted(names));

        // `indexOf` finds the first file's row, wherever it was listed.
        tap(row(screen, names.indexOf(first.getName())).findViewById(R.id.Deleteids));
        assertFalse(first.exists());
        assertEquals(Collections.singletonList("2painoRecording.mp3"), rows(screen));
        assertTrue(ShadowToast.showedToast("File Deleted"));

        tap(screen.findViewById(R.id.back));
        // Back opens the home screen and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePlayerPlaysStopsSharesAndDeletesARecording() throws IOException {
        File recording = recording("7painoRecording.3gp");
        ListenActivity screen = recordingsScreen();
        tap(row(screen, 0).findViewById(R.id.imageViewPlaysss));
        Player_play player = follow(screen, Player_play.class);
        // The player gets the chosen file through the static `path` field.
        assertEquals(recording.getAbsolutePath(), Player_play.path);

        // Play and stop swap which of the two buttons and which of the two image areas is visible,
        // and stop swaps them back.
        tap(player.findViewById(R.id.play));
        assertEquals(View.GONE, player.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.stoppalyplayid).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lineargifid).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.maingifimage).getVisibility());
        tap(player.findViewById(R.id.stoppalyplayid));
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.stoppalyplayid).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.lineargifid).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.maingifimage).getVisibility());

        // The `next` button shares the file as a `content` URI from the app's provider, whose path
        // ends with the file's folder and name.
        tap(player.findViewById(R.id.next));
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("brinofen.realguitarmusic.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/pianorecording/piano/7painoRecording.3gp"));

        // The `previous` button deletes the file and returns to the list screen.
        tap(player.findViewById(R.id.previous));
        assertFalse(recording.exists());
        assertEquals(ListenActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyRecordingFilesAreListedAndAFolderAddsNoRow() throws IOException {
        List<String> recordings = Arrays.asList("1painoRecording.3gp", "2painoRecording.mp3", "3painoRecording.3gp", "4painoRecording.mp3");
        for (String name : recordings) {
            recording(name);
            // Folders among the files, whatever order the folder lists them in.
            new File(piano, "folder" + name.charAt(0)).mkdirs();
        }
        // The text file also gets media info, so it is left out because of its name and not
        // because the player could not prepare it.
        recording("notes.txt");
        assertEquals(recordings, sorted(rows(recordingsScreen())));
    }

    @Test
    public void deletingARowLeavesTheFollowingRowsOnTheirFiles() throws IOException {
        for (String name : new String[]{"1painoRecording.3gp", "2painoRecording.3gp", "3painoRecording.3gp"}) {
            recording(name);
        }
        ListenActivity screen = recordingsScreen();
        List<String> names = rows(screen);
        // The rows shift after each delete: with rows A, B, C, deleting row 0 leaves B, C, and
        // deleting row 1 then removes C, so only B must remain.
        tap(row(screen, 0).findViewById(R.id.Deleteids));
        tap(row(screen, 1).findViewById(R.id.Deleteids));
        assertFalse(new File(piano, names.get(0)).exists());
        assertTrue(new File(piano, names.get(1)).exists());
        assertFalse(new File(piano, names.get(2)).exists());
        assertEquals(Collections.singletonList(names.get(1)), rows(screen));
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, so the list it was given keeps its order.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}
