/*
 * Compound view that inflates chord_btn into itself and keeps its two children, so callers read or
 * toggle the state through getBg and set the chord's name through getTextView.
 */
package brinofen.realguitarmusic.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import brinofen.realguitarmusic.InteractiveImageView;
import brinofen.realguitarmusic.R;

/**
 * One chord button: a toggling background image with the chord's name over it.
 */
public class ChordBtn extends FrameLayout {

    private InteractiveImageView bg;
    private TextView textView;

    public ChordBtn(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views as children, which is what lets
        // the findViewById calls below find them.
        inflate(context, R.layout.chord_btn, this);
        bg = findViewById(R.id.chord_bg);
        textView = findViewById(R.id.chord_text);
    }

    public InteractiveImageView getBg() {
        return bg;
    }

    public TextView getTextView() {
        return textView;
    }
}
