package brinofen.realguitarmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import brinofen.realguitarmusic.Activity.MainActivity;
import brinofen.realguitarmusic.Activity.Start_Activity;
import brinofen.realguitarmusic.fragment.GuitarFragment;
import brinofen.realguitarmusic.view.ChordBtn;
import brinofen.realguitarmusic.view.ChordsPicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/**
 * What a user does: start the app from its launcher, follow the screens it opens, tap and touch.
 */
final class User {

    private User() {
    }

    /** The app as the launcher starts it. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A manifest change that moves the launcher away from MainActivity fails here.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The screen that `from` opened last, started as Android would start it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so a second call gets the next
        // one started, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        // Runs now every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        // Idling after the click lets anything the click posted run before the test looks.
        view.performClick();
        idle();
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; x is the middle of the view.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled here because the event was obtained from the pool.
        event.recycle();
    }

    /** A press and release, as on an InteractiveImageView. */
    static void press(View view) {
        // y = 1 is just inside the top edge.
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
        idle();
    }

    /** Runs the main thread until the condition holds, for ten seconds at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Wall clock, not the looper's clock, because the app's own threads work in real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Gives background threads real time, then runs what they posted to the main thread.
            sleep(20);
            idle();
        }
    }

    /** Real time passing, for the threads the app starts. */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of losing it.
            Thread.currentThread().interrupt();
        }
    }

    /** Hands each fragment view that the activity creates from now on to the listener. */
    static void whenShown(Activity activity, BiConsumer<Fragment, View> listener) {
        // false: only fragments of this manager are reported, not their child fragments.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                listener.accept(f, v);
            }
        }, false);
    }

    /** The fragments whose views the activity creates from now on, in order. */
    static List<Fragment> screens(Activity activity) {
        List<Fragment> screens = new ArrayList<>();
        // The list is empty when returned and fills as views are created.
        whenShown(activity, (fragment, view) -> screens.add(fragment));
        return screens;
    }

    static Fragment shown(Activity activity) {
        // Null when the container holds no fragment.
        return activity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Home, the start button, the guitar choice. */
    static Start_Activity guitarChoice() {
        MainActivity home = launch();
        tap(home.findViewById(R.id.start));
        return follow(home, Start_Activity.class);
    }

    /** Taps a guitar on the choice screen and waits until its sounds are loaded. */
    static Start_Activity guitarScreen(int guitarTouchId) {
        Start_Activity activity = guitarChoice();
        tap(activity.findViewById(guitarTouchId));
        // Moves the looper clock on a second so posts delayed up to then run; the sounds
        // themselves load in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the guitar screen", () -> shown(activity) instanceof GuitarFragment);
        return activity;
    }

    /** The y of the middle of a string's band on the guitar screen's touch area. */
    static float stringY(Activity activity, int string) {
        View top = activity.findViewById(R.id.space_top);
        View bottom = activity.findViewById(R.id.space_bottom);
        View touch = activity.findViewById(R.id.touch);
        // Six equal bands between the spacers. A 700 px area with 50 px spacers gives 100 px
        // bands, and string 2 lies at 50 + 100 × 2.5 = 300.
        float band = (touch.getHeight() - top.getHeight() - bottom.getHeight()) / 6f;
        return top.getHeight() + band * (string + 0.5f);
    }

    static void strum(Activity activity, int string) {
        View touch = activity.findViewById(R.id.touch);
        touch(touch, MotionEvent.ACTION_DOWN, stringY(activity, string));
        touch(touch, MotionEvent.ACTION_UP, stringY(activity, string));
    }

    static ChordBtn pickerButton(Activity activity, int index) {
        ChordsPicker picker = activity.findViewById(R.id.chords_picker);
        // Two buttons to a row: index 5 is row 2, second button.
        return (ChordBtn) ((ViewGroup) picker.getChildAt(index / 2)).getChildAt(index % 2);
    }
}
