/*
 * Defines note names, chord voicings built from them and a lookup of chords by name. Each voicing
 * is a six-entry array ordered like OPEN, from E3 down to E1, which matches standard tuning from
 * the highest string to the lowest; entry Z, which is null, marks a string that sounds no note.
 * The static block registers 29 chords in the CHORDS map, each under the same name it carries and
 * all with the same background drawable.
 */
package brinofen.realguitarmusic.model;

import brinofen.realguitarmusic.R;

import java.util.HashMap;

public class CHORDS {

    /**
     * Each constant's string value is its own name, so code elsewhere can use either the constant
     * or the literal text.
     */
    public static final String A1 = "A1";
    public static final String A2 = "A2";
    public static final String A2_S = "A2_S";
    public static final String A3 = "A3";
    public static final String B1 = "B1";
    public static final String B2 = "B2";
    public static final String C2 = "C2";
    public static final String C3 = "C3";
    public static final String C3_S = "C3_S";
    public static final String D2 = "D2";
    public static final String D3 = "D3";
    public static final String D2_S = "D2_S";
    public static final String D3_S = "D3_S";
    public static final String E1 = "E1";
    public static final String E2 = "E2";
    public static final String E3 = "E3";
    public static final String F2 = "F2";
    public static final String F2_S = "F2_S";
    public static final String F3 = "F3";
    public static final String F3_S = "F3_S";
    public static final String G1 = "G1";
    public static final String G2 = "G2";
    public static final String G2_S = "G2_S";
    public static final String G3 = "G3";
    public static final String F1 = "F1";
    /**
     * Because Z is null, any consumer of a voicing must skip null entries before using a note
     * name.
     */
    public static final String Z = null;
    public static final String[] A = {E3, C3_S, A2, E2, A1, Z};
    public static final String[] A7 = {E3, C3_S, G2, E2, A1, Z};
    public static final String[] Am = {E3, C3, A2, E2, A1, Z};
    public static final String[] Asus = {E3, B2, A2, E2, A1, Z};
    public static final String[] B = {F3_S, D3_S, B2, F2_S, B1, Z};
    public static final String[] B7 = {F3_S, D3_S, A2, F2_S, B1, Z};
    public static final String[] Bm = {F3_S, D3, B2, F2_S, B1, Z};
    public static final String[] Bsus = {F3_S, C3_S, B2, F2_S, B1, Z};
    public static final String[] C = {E3, C3, G2, E2, C2, Z};
    public static final String[] C7 = {E3, C3, A2_S, E2, C2, Z};
    public static final String[] Cm = {G3, D3_S, C3, G2, C2, Z};
    public static final String[] Csus = {G3, D3, C3, G2, C2, Z};
    /**
     * D, D7, Dm, Dsus and Gsus leave their last two strings as Z, while the A, B and C shapes and
     * Fsus leave only the last one; E, F, F7, Fm and the G shapes other than Gsus use all six.
     */
    public static final String[] D = {F3_S, D3, A2, D2, Z, Z};
    public static final String[] D7 = {F3_S, C3, A2, D2, Z, Z};
    /**
     * Every non-null name in the voicings appears in this 25-entry list, so loading it covers all
     * the chords; A3 is used only by Gsus.
     */
    public static final String[] DEFAULT_NOTES = {E1, F1, G1, A1, A3, B1, C2, D2, D2_S, E2, F2, F2_S,
            G2, G2_S, A2, A2_S, B2, C3, C3_S,
            D3, D3_S, E3, F3, F3_S, G3};
    public static final String[] Dm = {F3, D3, A2, D2, Z, Z};
    public static final String[] Dsus = {E3, D3, A2, D2, Z, Z};
    public static final String[] E = {E3, B2, G2_S, E2, B1, E1};
    public static final String[] E7 = {E3, D3, G2_S, E2, B1, E1};
    public static final String[] Em = {E3, B2, G2, E2, B1, E1};
    /**
     * Esus lists B2 twice, so two strings name the same note.
     */
    public static final String[] Esus = {E3, B2, B2, F2_S, B1, E1};
    public static final String[] F = {F3, C3, A2, F2, C2, F1};
    public static final String[] F7 = {F3, C3, A2, D2_S, C2, F1};
    public static final String[] Fm = {F3, C3, G2_S, F2, C2, F1};
    public static final String[] Fsus = {F3, C3, G2, F2, C2, Z};
    public static final String[] G = {G3, D3, G2, D2, B1, G1};
    public static final String[] G7 = {F3, D3, G2, D2, B1, G1};
    public static final String[] Gm = {G3, D3, A2_S, G2, D2, G1};
    public static final String[] Gsus = {A3, G3, D3, G2, Z, Z};
    public static final String[] OPEN = {E3, B2, G2, D2, A1, E1};
    /**
     * Keys equal the Chord names; for example "Am" maps to a Chord whose notes are the Am array
     * itself, not a copy.
     */
    public static final HashMap<String, Chord> CHORDS = new HashMap<String, Chord>();

    static {
        // The static block runs once, on first use of the class, after the arrays above are set,
        // since static initialisers run in textual order.
        CHORDS.put("A", new Chord("A", A, R.drawable.chord));
        CHORDS.put("B", new Chord("B", B, R.drawable.chord));
        CHORDS.put("C", new Chord("C", C, R.drawable.chord));
        CHORDS.put("D", new Chord("D", D, R.drawable.chord));
        CHORDS.put("E", new Chord("E", E, R.drawable.chord));
        CHORDS.put("F", new Chord("F", F, R.drawable.chord));
        CHORDS.put("G", new Chord("G", G, R.drawable.chord));

        CHORDS.put("Asus", new Chord("Asus", Asus, R.drawable.chord));
        CHORDS.put("Bsus", new Chord("Bsus", Bsus, R.drawable.chord));
        CHORDS.put("Csus", new Chord("Csus", Csus, R.drawable.chord));
        CHORDS.put("Dsus", new Chord("Dsus", Dsus, R.drawable.chord));
        CHORDS.put("Esus", new Chord("Esus", Esus, R.drawable.chord));
        CHORDS.put("Fsus", new Chord("Fsus", Fsus, R.drawable.chord));
        CHORDS.put("Gsus", new Chord("Gsus", Gsus, R.drawable.chord));

        CHORDS.put("A7", new Chord("A7", A7, R.drawable.chord));
        CHORDS.put("B7", new Chord("B7", B7, R.drawable.chord));
        CHORDS.put("C7", new Chord("C7", C7, R.drawable.chord));
        CHORDS.put("D7", new Chord("D7", D7, R.drawable.chord));
        CHORDS.put("E7", new Chord("E7", E7, R.drawable.chord));
        CHORDS.put("F7", new Chord("F7", F7, R.drawable.chord));
        CHORDS.put("G7", new Chord("G7", G7, R.drawable.chord));

        CHORDS.put("Am", new Chord("Am", Am, R.drawable.chord));
        CHORDS.put("Bm", new Chord("Bm", Bm, R.drawable.chord));
        CHORDS.put("Cm", new Chord("Cm", Cm, R.drawable.chord));
        CHORDS.put("Dm", new Chord("Dm", Dm, R.drawable.chord));
        CHORDS.put("Em", new Chord("Em", Em, R.drawable.chord));
        CHORDS.put("Fm", new Chord("Fm", Fm, R.drawable.chord));
        CHORDS.put("Gm", new Chord("Gm", Gm, R.drawable.chord));
        CHORDS.put("OPEN", new Chord("OPEN", OPEN, R.drawable.chord));
    }
}
