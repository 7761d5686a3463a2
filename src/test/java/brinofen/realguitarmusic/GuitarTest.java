/*
 * Robolectric tests of Start_Activity's guitar screens: the choice, the loading screen, and the
 * guitar with its strings, chord picker and chord grid. Sound is checked by reading SoundEngine's
 * private soundPool field through reflection and asking Robolectric's ShadowSoundPool which raw
 * resources were played. Muting is checked by the color filter on each string's ImageView. User's
 * helpers drive taps, presses and touches on the laid-out views.
 */
package brinofen.realguitarmusic;

import static brinofen.realguitarmusic.User.guitarChoice;
import static brinofen.realguitarmusic.User.guitarScreen;
import static brinofen.realguitarmusic.User.pickerButton;
import static brinofen.realguitarmusic.User.press;
import static brinofen.realguitarmusic.User.shown;
import static brinofen.realguitarmusic.User.screens;
import static brinofen.realguitarmusic.User.strum;
import static brinofen.realguitarmusic.User.stringY;
import static brinofen.realguitarmusic.User.tap;
import static brinofen.realguitarmusic.User.touch;
import static brinofen.realguitarmusic.User.waitFor;
import static brinofen.realguitarmusic.User.whenShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import brinofen.realguitarmusic.Activity.Start_Activity;
import brinofen.realguitarmusic.fragment.GuitarFragment;
import brinofen.realguitarmusic.fragment.GuitarSelectFragment;
import brinofen.realguitarmusic.fragment.SplashFragment;
import brinofen.realguitarmusic.model.CHORDS;
import brinofen.realguitarmusic.model.SoundID;
import brinofen.realguitarmusic.view.ChordAdapter;
import brinofen.realguitarmusic.view.ChordBtn;
import brinofen.realguitarmusic.view.ChordsPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuitarTest {

    /**
     * The filter a muted string is expected to carry, black at alpha 0xaa with SRC_ATOP; dimmed
     * compares with equals, so both color and mode must match.
     */
    private static final PorterDuffColorFilter DIMMED = new PorterDuffColorFilter(0xaa000000, PorterDuff.Mode.SRC_ATOP);

    private static ShadowSoundPool sounds() {
        // Reads the singleton's private field by name, so renaming soundPool in SoundEngine breaks
        // every sound assertion here.
        SoundPool pool = ReflectionHelpers.getField(SoundEngine.getInstance(), "soundPool");
        return shadowOf(pool);
    }

    private static int acoustic(String note) {
        // Unboxes the acoustic entry; a note absent from SOUND_RES_IDS throws NullPointerException
        // here.
        return SoundID.SOUND_RES_IDS.get("AC_" + note);
    }

    private static boolean dimmed(Start_Activity activity, int stringId) {
        // False when the string has no filter, as DIMMED.equals(null) is false.
        return DIMMED.equals(((ImageView) activity.findViewById(stringId)).getColorFilter());
    }

    @Test
    public void startOpensTheGuitarChoice() {
        Start_Activity activity = guitarChoice();
        assertTrue(shown(activity) instanceof GuitarSelectFragment);
    }

    @Test
    public void choosingAGuitarOpensTheLoadingScreenWithThatGuitar() {
        // Both guitars are checked in one test, each from a new choice screen.
        for (String guitar : new String[]{"ac", "el"}) {
            Start_Activity activity = guitarChoice();
            List<Fragment> screens = screens(activity);
            tap(activity.findViewById(guitar.equals("ac") ? R.id.ac_guit_touch : R.id.el_guit_touch));
            // Advances the main looper's clock by one second so work delayed after the tap, such
            // as the screen switch, runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(screens.get(0) instanceof SplashFragment);
            assertEquals(guitar, screens.get(0).getArguments().getString("GUITAR"));
        }
    }

    @Test
    public void loadingFillsTheClipThenOpensTheGuitarWithEveryNoteOfItsSet() {
        for (String guitar : new String[]{"ac", "el"}) {
            Start_Activity activity = guitarChoice();
            List<Drawable> clip = new ArrayList<>();
            // Grabs the loading image as soon as the splash view is shown, because the guitar
            // replaces the splash before the test could look at it.
            whenShown(activity, (fragment, view) -> {
                if (fragment instanceof SplashFragment) {
                    clip.add(((ImageView) view.findViewById(R.id.imageView1)).getDrawable());
                }
            });
            tap(activity.findViewById(guitar.equals("ac") ? R.id.ac_guit_touch : R.id.el_guit_touch));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor("the guitar screen", () -> shown(activity) instanceof GuitarFragment);
            // 10000 is the top of a Drawable's level range, so the clip was filled completely.
            assertEquals(10000, clip.get(0).getLevel());
            assertEquals(guitar, shown(activity).getArguments().getString("GUITAR"));
            // Every default note must map to a played resource of the chosen set: the note itself
            // for electric, AC_ plus the note for acoustic.
            for (String note : CHORDS.DEFAULT_NOTES) {
                SoundEngine.getInstance().playNote(note);
                String key = guitar.equals("ac") ? "AC_" + note : note;
                assertTrue(key, sounds().wasResourcePlayed(SoundID.SOUND_RES_IDS.get(key)));
            }
        }
    }

    @Test
    public void touchingAndSlidingPlaysEachStringCrossedAndShakesIt() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        View touch = activity.findViewById(R.id.touch);
        // Down on string 0 and a move onto string 1 each sound one string; string_3, never
        // crossed, gets no shake animation.
        touch(touch, MotionEvent.ACTION_DOWN, stringY(activity, 0));
        touch(touch, MotionEvent.ACTION_MOVE, stringY(activity, 1));
        touch(touch, MotionEvent.ACTION_UP, stringY(activity, 1));
        // No chord is picked yet: the open strings sound.
        assertTrue(sounds().wasResourcePlayed(acoustic(CHORDS.E3)));
        assertTrue(sounds().wasResourcePlayed(acoustic(CHORDS.B2)));
        ShadowSoundPool.Playback played = sounds().getResourcePlaybacks(acoustic(CHORDS.E3)).get(0);
        // Played at full volume in both channels and at normal rate.
        assertTrue(played.leftVolume == 1 && played.rightVolume == 1 && played.rate == 1);
        assertNotNull(activity.findViewById(R.id.string_1).getAnimation());
        assertNotNull(activity.findViewById(R.id.string_2).getAnimation());
        assertNull(activity.findViewById(R.id.string_3).getAnimation());
    }

    @Test
    public void thePickerShowsFourteenChordsAndItsFirstButtonsChordIsPlayed() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        // The picker's expected order: each letter from A to G, then its minor.
        String[] names = {"A", "Am", "B", "Bm", "C", "Cm", "D", "Dm", "E", "Em", "F", "Fm", "G", "Gm"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], pickerButton(activity, i).getTextView().getText().toString());
            // A size above zero shows each button was laid out, not just created.
            assertTrue(pickerButton(activity, i).getHeight() > 0 && pickerButton(activity, i).getWidth() > 0);
        }
        // Pressing the first button picks A; strumming string index 1 must then play C3_S.
        press(pickerButton(activity, 0).getBg());
        strum(activity, 1);
        assertTrue(sounds().wasResourcePlayed(acoustic(CHORDS.C3_S)));
    }

    @Test
    public void pickerButtonsWithoutAChordAreHidden() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        ChordsPicker picker = activity.findViewById(R.id.chords_picker);
        // With one chord only button 0 stays visible; the unused buttons, up to 13, are INVISIBLE
        // and so keep their space.
        picker.setBtns(Collections.singletonList(CHORDS.CHORDS.get("E")));
        assertEquals(View.VISIBLE, pickerButton(activity, 0).getVisibility());
        assertEquals(View.INVISIBLE, pickerButton(activity, 13).getVisibility());
    }

    @Test
    public void editingPutsAGridChordOnTheCheckedPickerButton() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        // Edit shows the chord grid with the first picker button checked, so a grid tap replaces
        // that button's chord.
        press(activity.findViewById(R.id.edit_btn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chords_selector).getVisibility());
        assertTrue(pickerButton(activity, 0).getBg().isChecked());
        gridChord(activity, "D");
        assertEquals("D", pickerButton(activity, 0).getTextView().getText().toString());
        // D dims string_5, and string index 0 then plays F3_S.
        assertTrue(dimmed(activity, R.id.string_5));
        strum(activity, 0);
        assertTrue(sounds().wasResourcePlayed(acoustic(CHORDS.F3_S)));
    }

    @Test
    public void backLeavesSelectModeThenTheGuitarThenTheChoice() {
        Start_Activity activity = guitarScreen(R.id.el_guit_touch);
        press(activity.findViewById(R.id.edit_btn));
        // The first back only leaves select mode, hiding the selector and keeping the guitar; the
        // second returns to the choice after idle; the third finishes the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chords_selector).getVisibility());
        assertTrue(shown(activity) instanceof GuitarFragment);
        activity.onBackPressed();
        User.idle();
        assertTrue(shown(activity) instanceof GuitarSelectFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMutedStringIsDimmedAndSilentAndTouchesOutsideTheStringsPlayNothing() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        press(pickerButton(activity, 0).getBg());
        // A, on the first button, dims string_6 but not string_5.
        assertTrue(dimmed(activity, R.id.string_6));
        assertFalse(dimmed(activity, R.id.string_5));
        // Clears the pool's record so only sounds made after this line count.
        sounds().clearPlayed();
        // Strumming the muted string and touching the touch area's bottom row must play no
        // resource of either set and leave string_6 without animation.
        strum(activity, 5);
        View touch = activity.findViewById(R.id.touch);
        touch(touch, MotionEvent.ACTION_DOWN, touch.getHeight() - 1);
        for (int resId : SoundID.SOUND_RES_IDS.values()) {
            assertFalse(sounds().wasResourcePlayed(resId));
        }
        assertNull(activity.findViewById(R.id.string_6).getAnimation());
    }

    @Test
    public void slidingWithinAStringDoesNotPlayItAgain() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        View touch = activity.findViewById(R.id.touch);
        touch(touch, MotionEvent.ACTION_DOWN, stringY(activity, 2));
        // A 3-pixel move stays within the same string's band, so G2 is played once, not twice.
        touch(touch, MotionEvent.ACTION_MOVE, stringY(activity, 2) + 3);
        assertEquals(1, sounds().getResourcePlaybacks(acoustic(CHORDS.G2)).size());
    }

    @Test
    public void selectModeKeepsOneCheckedButtonAndPutsTheChordThere() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        press(activity.findViewById(R.id.edit_btn));
        // In select mode pressing button 3 moves the single check onto it, and the grid chord
        // lands there while button 0 keeps A.
        press(pickerButton(activity, 3).getBg());
        for (int i = 0; i < 14; i++) {
            assertEquals(i == 3, pickerButton(activity, i).getBg().isChecked());
        }
        gridChord(activity, "E");
        assertEquals("E", pickerButton(activity, 3).getTextView().getText().toString());
        assertEquals("A", pickerButton(activity, 0).getTextView().getText().toString());
        // E mutes no string.
        assertFalse(dimmed(activity, R.id.string_6));
    }

    @Test
    public void uncheckingTheFirstButtonTurnsItBackOnAndShowsTheOpenStrings() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        press(pickerButton(activity, 0).getBg());
        // After a second press the button must be checked again, and string_6, which A dims, is
        // not dimmed: the open strings are shown, not chord A.
        press(pickerButton(activity, 0).getBg());
        assertTrue(pickerButton(activity, 0).getBg().isChecked());
        assertFalse(dimmed(activity, R.id.string_6));
    }

    @Test
    public void aSecondVisitShowsEachGridChordOnce() {
        Start_Activity activity = guitarScreen(R.id.ac_guit_touch);
        // Back to the choice, then the electric guitar: the grid must hold 28 chords, so the
        // second visit does not add its chords again.
        activity.onBackPressed();
        User.idle();
        tap(activity.findViewById(R.id.el_guit_touch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the guitar screen", () -> activity.findViewById(R.id.grid) != null);
        assertEquals(28, ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount());
    }

    /** Taps the grid's cell of that chord. */
    private static void gridChord(Start_Activity activity, String name) {
        GridView grid = activity.findViewById(R.id.grid);
        ChordAdapter adapter = (ChordAdapter) grid.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.getItem(position).getName().equals(name)) {
                // Grid children are only the visible cells, so the adapter position is shifted by
                // the first visible position; a chord scrolled out of view has no child to press.
                press(((ChordBtn) grid.getChildAt(position - grid.getFirstVisiblePosition())).getBg());
                return;
            }
        }
        // Fails the test when no adapter item has that name.
        throw new AssertionError("no grid chord " + name);
    }
}
