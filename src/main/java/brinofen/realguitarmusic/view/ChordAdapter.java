/*
 * Supplies one button per Chord in a list to a grid, sizing each new button from the grid width
 * given at construction. getView creates a ChordBtn when there is no recycled view. It then
 * attaches a click handler bound to the row position and shows the chord's name. A click is passed
 * to the OnChordSelectListener set through setOnChordSelectListener. That field is read when the
 * click happens, so the listener can be set before or after buttons exist. If button setup throws
 * one of the caught exceptions or errors, it is printed and the button is returned early with only
 * the click handler attached.
 */
package brinofen.realguitarmusic.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import brinofen.realguitarmusic.InteractiveImageView;
import brinofen.realguitarmusic.model.Chord;

import java.util.List;

/**
 * The adapter reads the list it was given on every call and never copies it, so changes made to
 * that list by its owner show up on the next getCount or getView.
 */
public class ChordAdapter extends BaseAdapter {

    /**
     * Callback for chord taps; it receives the adapter position of the tapped button, which a
     * caller can pass to getItem to get the Chord.
     */
    public interface OnChordSelectListener {
        void onChordSelect(int position);
    }

    /**
     * Used only to construct new ChordBtn views in getView.
     */
    private Context mContext;
    /**
     * Backing data; its size is the item count and its order is the grid order.
     */
    private List<Chord> chords;
    /**
     * Null until setOnChordSelectListener is called; click handlers check it at click time, so
     * taps before registration are ignored.
     */
    private OnChordSelectListener onChordSelectListener;
    /**
     * Pixel width of the grid the buttons fill, fixed at construction; button width and height are
     * both derived from it.
     */
    private int gridViewWidth;

    /**
     * gridViewWidth should be the width the grid lays out in, since every new button's size comes
     * from it and a later resize is not picked up.
     */
    public ChordAdapter(Context context, List<Chord> chords, int gridViewWidth) {
        this.gridViewWidth = gridViewWidth;
        this.mContext = context;
        this.chords = chords;
    }

    @Override
    public int getCount() {
        // With an empty list this is 0, so getView is not called for any position.
        return chords.size();
    }

    @Override
    public Chord getItem(int position) {
        // Positions outside 0..size-1 make the list's get throw; getView wraps its own lookup so
        // that case leaves the text unchanged instead of failing.
        return chords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell chords apart; callers must use the position.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A recycled view is assumed to be a ChordBtn; any other view type passed in would fail
        // this cast with ClassCastException, which nothing here catches.
        ChordBtn chordBtn = (ChordBtn) v;
        // Only a fresh button gets the one-time setup below; a recycled one keeps its earlier
        // setup and goes straight to the rebinding at the end.
        if (chordBtn == null) {
            try {
                // Constructed inside the outer try so that the listed errors from construction are
                // caught there too.
                chordBtn = new ChordBtn(mContext);
                try {
                    // Turns off the background's toggling so a tap acts as a plain press and not a
                    // sticky on/off state.
                    chordBtn.getBg().setToggling(false);
                    // The background is transparent, so only the text view inside the button shows
                    // the chord.
                    chordBtn.getBg().setColor(Color.TRANSPARENT);

                    // calculate layout params
                    int width = gridViewWidth / 4;
                    // Four columns per row share the width; height is width divided by 6.5,
                    // truncated. For example, gridViewWidth 1080 gives width 270 and height (int)
                    // 166.15, which is 166.
                    int height = (int) (gridViewWidth / 6.5d);

                    // AbsListView.LayoutParams is the params type list-based parents such as a
                    // GridView expect for their children.
                    chordBtn.setLayoutParams(new AbsListView.LayoutParams(width, height));
                } catch (OutOfMemoryError e) {
                    // Each inner catch branch below does the same thing: print the trace, attach a
                    // click handler for this position, and return. Setup may be partly done, and
                    // the chord text is not set on this path.
                    e.printStackTrace();

                    // Captures the final position, so a click reports the row this button was
                    // built for.
                    chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read when the click happens, not when the
                            // handler is made.
                            if (onChordSelectListener != null) {
                                try {
                                    // Exceptions of the listed types from the listener are printed
                                    // and dropped so a failing callback does not end the click
                                    // dispatch. Other runtime exceptions still propagate.
                                    onChordSelectListener.onChordSelect(position);
                                } catch (OutOfMemoryError e2) {
                                    e2.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (Resources.NotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (NullPointerException e2) {
                                    e2.printStackTrace();
                                } catch (StackOverflowError e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });

                    getItem(position);

                    // Returned with no text set; if the grid later reuses this button, the common
                    // path at the end of the method sets its handler and text.
                    return chordBtn;
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Same early return as the branch above, for an array index error during
                    // setup.
                    e.printStackTrace();

                    chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChordSelectListener != null) {
                                try {
                                    onChordSelectListener.onChordSelect(position);
                                } catch (OutOfMemoryError e2) {
                                    e2.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (Resources.NotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (NullPointerException e2) {
                                    e2.printStackTrace();
                                } catch (StackOverflowError e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });

                    getItem(position);

                    return chordBtn;
                } catch (ActivityNotFoundException e) {
                    // Same early-return handling, for an activity-not-found error during setup.
                    e.printStackTrace();

                    chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChordSelectListener != null) {
                                try {
                                    onChordSelectListener.onChordSelect(position);
                                } catch (OutOfMemoryError e2) {
                                    e2.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (Resources.NotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (NullPointerException e2) {
                                    e2.printStackTrace();
                                } catch (StackOverflowError e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });

                    getItem(position);

                    return chordBtn;
                } catch (Resources.NotFoundException e) {
                    // Same early-return handling, for a missing resource during setup.
                    e.printStackTrace();

                    chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChordSelectListener != null) {
                                try {
                                    onChordSelectListener.onChordSelect(position);
                                } catch (OutOfMemoryError e2) {
                                    e2.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (Resources.NotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (NullPointerException e2) {
                                    e2.printStackTrace();
                                } catch (StackOverflowError e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });

                    getItem(position);

                    return chordBtn;
                } catch (NullPointerException e) {
                    // Same early-return handling, for a null reference during setup.
                    e.printStackTrace();

                    chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChordSelectListener != null) {
                                try {
                                    onChordSelectListener.onChordSelect(position);
                                } catch (OutOfMemoryError e2) {
                                    e2.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (Resources.NotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (NullPointerException e2) {
                                    e2.printStackTrace();
                                } catch (StackOverflowError e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });

                    getItem(position);

                    return chordBtn;
                } catch (StackOverflowError e) {
                    // Same early-return handling, for stack overflow during setup.
                    e.printStackTrace();

                    chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChordSelectListener != null) {
                                try {
                                    onChordSelectListener.onChordSelect(position);
                                } catch (OutOfMemoryError e2) {
                                    e2.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e2) {
                                    e2.printStackTrace();
                                } catch (ActivityNotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (Resources.NotFoundException e2) {
                                    e2.printStackTrace();
                                } catch (NullPointerException e2) {
                                    e2.printStackTrace();
                                } catch (StackOverflowError e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    });

                    getItem(position);

                    return chordBtn;
                }
            } catch (OutOfMemoryError e) {
                // The outer catches handle the listed errors that escape the inner try, which
                // covers the ChordBtn constructor itself. They follow the same print, attach
                // handler and return pattern.
                e.printStackTrace();

                // Here chordBtn is whatever the assignment left; the click handler is attached to
                // its background as in the inner branches.
                chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChordSelectListener != null) {
                            try {
                                onChordSelectListener.onChordSelect(position);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e2) {
                                e2.printStackTrace();
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (Resources.NotFoundException e2) {
                                e2.printStackTrace();
                            } catch (NullPointerException e2) {
                                e2.printStackTrace();
                            } catch (StackOverflowError e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                getItem(position);

                return chordBtn;
            } catch (ArrayIndexOutOfBoundsException e) {
                // Outer handling for an array index error, same pattern as the other outer
                // branches.
                e.printStackTrace();

                chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChordSelectListener != null) {
                            try {
                                onChordSelectListener.onChordSelect(position);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e2) {
                                e2.printStackTrace();
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (Resources.NotFoundException e2) {
                                e2.printStackTrace();
                            } catch (NullPointerException e2) {
                                e2.printStackTrace();
                            } catch (StackOverflowError e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                getItem(position);

                return chordBtn;
            } catch (ActivityNotFoundException e) {
                // Outer handling for an activity-not-found error, same pattern.
                e.printStackTrace();

                chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChordSelectListener != null) {
                            try {
                                onChordSelectListener.onChordSelect(position);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e2) {
                                e2.printStackTrace();
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (Resources.NotFoundException e2) {
                                e2.printStackTrace();
                            } catch (NullPointerException e2) {
                                e2.printStackTrace();
                            } catch (StackOverflowError e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                getItem(position);

                return chordBtn;
            } catch (Resources.NotFoundException e) {
                // Outer handling for a missing resource, same pattern.
                e.printStackTrace();

                chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChordSelectListener != null) {
                            try {
                                onChordSelectListener.onChordSelect(position);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e2) {
                                e2.printStackTrace();
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (Resources.NotFoundException e2) {
                                e2.printStackTrace();
                            } catch (NullPointerException e2) {
                                e2.printStackTrace();
                            } catch (StackOverflowError e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                getItem(position);

                return chordBtn;
            } catch (NullPointerException e) {
                // Outer handling for a null reference, same pattern.
                e.printStackTrace();

                chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChordSelectListener != null) {
                            try {
                                onChordSelectListener.onChordSelect(position);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e2) {
                                e2.printStackTrace();
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (Resources.NotFoundException e2) {
                                e2.printStackTrace();
                            } catch (NullPointerException e2) {
                                e2.printStackTrace();
                            } catch (StackOverflowError e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                getItem(position);

                return chordBtn;
            } catch (StackOverflowError e) {
                // Outer handling for stack overflow, same pattern.
                e.printStackTrace();

                chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChordSelectListener != null) {
                            try {
                                onChordSelectListener.onChordSelect(position);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e2) {
                                e2.printStackTrace();
                            } catch (ActivityNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (Resources.NotFoundException e2) {
                                e2.printStackTrace();
                            } catch (NullPointerException e2) {
                                e2.printStackTrace();
                            } catch (StackOverflowError e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                });

                getItem(position);

                return chordBtn;
            }
        }

        // Common path for both new and recycled buttons. The handler is replaced on every call, so
        // a recycled button reports its current position and not the one it was first built for.
        chordBtn.getBg().setOnClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener means the tap is ignored, with no error.
                if (onChordSelectListener != null) {
                    try {
                        // The caught types are the same as in the setup branches; a
                        // RuntimeException of another type thrown by the listener is not caught.
                        onChordSelectListener.onChordSelect(position);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e2) {
                        e2.printStackTrace();
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (Resources.NotFoundException e2) {
                        e2.printStackTrace();
                    } catch (NullPointerException e2) {
                        e2.printStackTrace();
                    } catch (StackOverflowError e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });

        // Starts null so a failed lookup below skips the text update.
        Chord chord = null;
        try {
            // Any Exception from the list, such as an out-of-range index, is printed and leaves
            // chord null.
            chord = getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no chord, the text view keeps whatever it showed before, which for a recycled
        // button is the previous chord's name.
        if (chord != null) {
            try {
                // Shows the chord's name on the button. A null text view or name producing a
                // NullPointerException is caught by the handlers below and the button is still
                // returned.
                chordBtn.getTextView().setText(chord.getName());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }

        // Returns the same view object that was passed in when one was recycled, or the new one
        // otherwise, so the grid can keep reusing it.
        return chordBtn;
    }

    /**
     * Can be called at any time, including after buttons are shown; existing click handlers read
     * the new value on the next tap. Passing null turns click forwarding off.
     */
    public void setOnChordSelectListener(OnChordSelectListener onChordSelectListener) {
        this.onChordSelectListener = onChordSelectListener;
    }
}
