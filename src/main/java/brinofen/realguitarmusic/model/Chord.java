/*
 * Pairs a chord name, its note array and a drawable resource id; getNotes returns the very array
 * passed in, and only the name can change later.
 */
package brinofen.realguitarmusic.model;

public class Chord {

    private int bgResId;
    private String name;
    private String[] notes;

    public Chord(String name, String[] notes, int bgResId) {
        this.bgResId = bgResId;
        this.name = name;
        this.notes = notes;
    }

    public int getBgResId() {
        return bgResId;
    }

    public String getName() {
        return name;
    }

    public String[] getNotes() {
        return notes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
