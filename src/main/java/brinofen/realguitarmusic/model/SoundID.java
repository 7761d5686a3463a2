/*
 * Static lookup table built once, when the class is loaded. Each of the 25 put calls adds two
 * keys, the note name for the electric sound and AC_ plus the name for the acoustic one. A key
 * absent from the table makes SOUND_RES_IDS.get return null.
 */
package brinofen.realguitarmusic.model;

import brinofen.realguitarmusic.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw sound of each note in CHORDS.DEFAULT_NOTES: the electric set under the note's name, the
 * acoustic set under "AC_" + the name.
 */
public class SoundID {

    /**
     * Filled by the static block below before any other code can read it; GuitarTest looks up
     * notes here and walks every value to check that nothing sounded.
     */
    public static final Map<String, Integer> SOUND_RES_IDS = new HashMap<String, Integer>();

    static {
        put(CHORDS.E1, R.raw.e1, R.raw.ac_e1);
        put(CHORDS.F1, R.raw.f1, R.raw.ac_f1);
        put(CHORDS.G1, R.raw.g1, R.raw.ac_g1);
        put(CHORDS.A1, R.raw.a1, R.raw.ac_a1);
        put(CHORDS.A3, R.raw.a3, R.raw.ac_a3);
        put(CHORDS.B1, R.raw.b1, R.raw.ac_b1);
        put(CHORDS.C2, R.raw.c2, R.raw.ac_c2);
        put(CHORDS.D2, R.raw.d2, R.raw.ac_d2);
        put(CHORDS.D2_S, R.raw.d2_s, R.raw.ac_d2_s);
        put(CHORDS.E2, R.raw.e2, R.raw.ac_e2);
        put(CHORDS.F2, R.raw.f2, R.raw.ac_f2);
        put(CHORDS.F2_S, R.raw.f2_s, R.raw.ac_f2_s);
        put(CHORDS.G2, R.raw.g2, R.raw.ac_g2);
        put(CHORDS.G2_S, R.raw.g2_s, R.raw.ac_g2_s);
        put(CHORDS.A2, R.raw.a2, R.raw.ac_a2);
        put(CHORDS.A2_S, R.raw.a2_s, R.raw.ac_a2_s);
        put(CHORDS.B2, R.raw.b2, R.raw.ac_b2);
        put(CHORDS.C3, R.raw.c3, R.raw.ac_c3);
        put(CHORDS.C3_S, R.raw.c3_s, R.raw.ac_c3_s);
        put(CHORDS.D3, R.raw.d3, R.raw.ac_d3);
        put(CHORDS.D3_S, R.raw.d3_s, R.raw.ac_d3_s);
        put(CHORDS.E3, R.raw.e3, R.raw.ac_e3);
        put(CHORDS.F3, R.raw.f3, R.raw.ac_f3);
        put(CHORDS.F3_S, R.raw.f3_s, R.raw.ac_f3_s);
        put(CHORDS.G3, R.raw.g3, R.raw.ac_g3);
    }

    /**
     * Example: put(CHORDS.E1, R.raw.e1, R.raw.ac_e1) maps E1's name to R.raw.e1 and "AC_" plus
     * that name to R.raw.ac_e1; a note passed twice would overwrite both of its earlier entries.
     */
    private static void put(String note, int electricResId, int acousticResId) {
        SOUND_RES_IDS.put(note, electricResId);
        SOUND_RES_IDS.put("AC_" + note, acousticResId);
    }
}
