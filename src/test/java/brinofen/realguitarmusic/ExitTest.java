/*
 * Robolectric tests of the exit screen reached by back from home. Each test serves the stub feed
 * data from a local FeedServer and points CallAPI.baseUrl at it. PrefencesClass is used directly
 * to seed or read the cached feed and its fetch time. The server's request count tells whether a
 * fetch happened: fetched apps and opening one, the dialog's two buttons, the six-hour cache
 * limit, offline use, a failed request and an empty feed.
 */
package brinofen.realguitarmusic;

import static brinofen.realguitarmusic.User.follow;
import static brinofen.realguitarmusic.User.idle;
import static brinofen.realguitarmusic.User.launch;
import static brinofen.realguitarmusic.User.tap;
import static brinofen.realguitarmusic.User.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import brinofen.realguitarmusic.Activity.Back_Activity;
import brinofen.realguitarmusic.Activity.MainActivity;
import brinofen.realguitarmusic.database.PrefencesClass;
import brinofen.realguitarmusic.server_data.CallAPI;

import feed.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * A one-app feed used as the cache; its icon address points at port 1 on this machine, which
     * these tests do not serve.
     */
    private static final String CACHED = "[{\"app_name\": \"Cached\", \"url\": \"https://example.com/apps/cached\", \"app_img\": \"http://localhost:1/none.png\"}]";

    private FeedServer feed;
    private PrefencesClass prefs;

    @Before
    public void setUp() throws IOException {
        // Each test starts with a new server over the stub data; a test that needs other data
        // calls serve again.
        serve(Paths.get("stubs/feed/data"));
        prefs = new PrefencesClass(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    private void serve(Path data) throws IOException {
        // Stops any server already running before starting the replacement, so one server answers
        // and its request count is the one the test reads.
        if (feed != null) {
            feed.stop();
        }
        // Port 0 asks for any free port, which port() then reports for the base URL.
        feed = new FeedServer(0, data);
        feed.start();
        // baseUrl is a static field, so this address is what the app's requests use during the
        // test.
        CallAPI.baseUrl = "http://localhost:" + feed.port() + "/";
    }

    /** Caches a feed fetched that many hours ago. */
    private void cached(int hoursAgo) {
        prefs.set("exit_json", CACHED);
        // Stamps the time in the dd-MM-yyyy HH:mm:ss pattern; e.g. hoursAgo 6 gives now minus
        // 21,600,000 ms, and the L suffix keeps the product in long arithmetic.
        prefs.set("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
    }

    /** Back on the home screen. */
    private static Back_Activity exitScreen() {
        MainActivity home = launch();
        // Calls home's back handler directly; the assertion checks that home finished before the
        // exit screen is followed.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        return follow(home, Back_Activity.class);
    }

    private static List<String> apps(Back_Activity screen) {
        // Lets queued main-thread work run so the grid lays out; only laid-out children are
        // counted, so the names are those of visible cells.
        idle();
        GridView grid = screen.findViewById(R.id.applist3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theExitScreenShowsTheFeedsAppsCachesThemAndOpensOne() {
        Back_Activity screen = exitScreen();
        // The apps arrive only after a request to the server, so the test polls for three cells
        // rather than asserting at once.
        waitFor("the apps", () -> apps(screen).size() == 3);
        assertEquals(Arrays.asList("Tuner", "Metronome", "Drum Pad"), apps(screen));
        // The fetched JSON is stored under exit_json along with a non-empty fetch time.
        assertTrue(prefs.get("exit_json").contains("/icons/tuner.png"));
        assertFalse(prefs.get("time_of_get_app_EXIT").isEmpty());
        GridView grid = screen.findViewById(R.id.applist3);
        // Every visible cell must end up with an icon drawable, fetched from the icon URLs in the
        // stub feed.
        waitFor("the icons", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.app_icon)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        // Clicking the second cell must start a VIEW intent for the Metronome entry's url.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/apps/metronome", open.getDataString());
    }

    @Test
    public void theExitDialogReturnsHomeOnNoAndQuitsOnYes() {
        Back_Activity screen = exitScreen();
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.adView).getVisibility());
        tap(dialog.findViewById(R.id.btn_no));
        // No must start MainActivity again, finish the exit screen and dismiss the dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());

        Back_Activity again = exitScreen();
        again.onBackPressed();
        SecurityManager before = System.getSecurityManager();
        // A temporary SecurityManager turns System.exit into a SecurityException so the test run
        // survives; the empty checkPermission allows everything else, including restoring the old
        // manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            fail("Yes did not quit");
        } catch (SecurityException e) {
            // The message carries the exit status, so this checks that Yes exits with 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(again.isFinishing());
    }

    @Test
    public void preferencesStoreReadAndClearValues() {
        // A missing key reads as the empty string, not null; a value set through one instance is
        // read by another, and clear removes one key or all keys.
        assertEquals("", prefs.get("missing"));
        prefs.set("a", "1");
        prefs.set("b", "2");
        assertEquals("1", new PrefencesClass(RuntimeEnvironment.getApplication()).get("a"));
        prefs.clear("a");
        assertEquals("", prefs.get("a"));
        assertEquals("2", prefs.get("b"));
        prefs.clear();
        assertEquals("", prefs.get("b"));
    }

    @Test
    public void aCacheYoungerThanSixHoursIsShownWithoutARequest() {
        // Five hours is inside the six-hour window, so the cached app shows and the server still
        // has no request after 500 ms.
        cached(5);
        Back_Activity screen = exitScreen();
        assertEquals(Collections.singletonList("Cached"), apps(screen));
        User.sleep(500);
        assertEquals(0, feed.requests());
    }

    @Test
    public void aCacheOfSixHoursIsFetchedAgain() {
        // Exactly six hours counts as stale: one request is made and the cache is replaced.
        cached(6);
        Back_Activity screen = exitScreen();
        waitFor("the fetched apps", () -> apps(screen).size() == 3);
        assertEquals(1, feed.requests());
        assertNotEquals(CACHED, prefs.get("exit_json"));
    }

    @Test
    public void offlineTheCacheIsShownAndTheDialogHidesItsAd() {
        cached(8);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app act offline, so even an eight-hour-old cache is
        // shown without a request and the dialog's ad is INVISIBLE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Back_Activity screen = exitScreen();
        assertEquals(Collections.singletonList("Cached"), apps(screen));
        screen.onBackPressed();
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.adView).getVisibility());
        User.sleep(500);
        assertEquals(0, feed.requests());
    }

    @Test
    public void aFailedRequestLeavesTheCacheAsItWas() throws IOException {
        // An empty temporary folder gives a server with no exit.json to serve; the one request
        // must leave the cached JSON and its time untouched.
        serve(Files.createTempDirectory("no-feed"));
        cached(7);
        String time = prefs.get("time_of_get_app_EXIT");
        exitScreen();
        waitFor("the request", () -> feed.requests() == 1);
        User.sleep(500);
        assertEquals(CACHED, prefs.get("exit_json"));
        assertEquals(time, prefs.get("time_of_get_app_EXIT"));
    }

    @Test
    public void anEmptyFeedIsAskedForOnceNotAgain() throws IOException {
        Path data = Files.createTempDirectory("empty-feed");
        // A feed of [] is still a successful answer: the time is stored, no second request follows
        // within 500 ms, and no cell is shown.
        Files.write(data.resolve("exit.json"), "[]".getBytes());
        serve(data);
        Back_Activity screen = exitScreen();
        waitFor("the request", () -> !prefs.get("time_of_get_app_EXIT").isEmpty());
        User.sleep(500);
        assertEquals(1, feed.requests());
        assertEquals(Collections.emptyList(), apps(screen));
    }
}
