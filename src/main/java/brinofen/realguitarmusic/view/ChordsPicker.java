package brinofen.realguitarmusic.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import brinofen.realguitarmusic.InteractiveImageView;
import brinofen.realguitarmusic.R;
import brinofen.realguitarmusic.model.CHORDS;
import brinofen.realguitarmusic.model.Chord;

import java.util.ArrayList;
import java.util.List;

/**
 * A view containing chord shapes that could be picked.
 * 
 */
public class ChordsPicker extends LinearLayout implements InteractiveImageView.OnCheckedListener{
	// All possible views that could display a chord
	private List<ChordBtn> btns = new ArrayList<ChordBtn>();
	
	// All chords currently showed on the screen
	private List<Chord> chords = new ArrayList<Chord>();
	public Context cxt = null;
	private boolean inSelectMode = false;
	
	private ChordChangeListener chordChangeListener;
	
	/**
	 * Creates the picker with empty chord buttons; the chords to show are passed in later.
	 * 
	 * @param cxt	the activity's context
	 */
	public ChordsPicker(Context cxt) {
		super(cxt);
		this.cxt = cxt;
		init(cxt);
	}
	
	public ChordsPicker(Context cxt, AttributeSet as){
		super(cxt, as);
		this.cxt = cxt;
		init(cxt);
	}
	
	private void init(Context cxt){
		setOrientation(VERTICAL);
		
		// Builds 7 rows of 2 buttons, 14 in all; the order added to btns (left then right, row by
		// row) is the index used to pair each button with chords.get(index).
		for (int index = 0; index < 7; index++){
			try {
				// Creates a horizontal layout that contains two ChordBtn.
				LinearLayout lLay = new LinearLayout(cxt);
				lLay.setOrientation(HORIZONTAL);
				ChordBtn chordBtnL = new ChordBtn(cxt);
				// Zero width with a weight means the width comes from the weight, so both buttons
				// in a row share it.
				lLay.addView(chordBtnL, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f));
				btns.add(chordBtnL);

				ChordBtn chordBtnR = new ChordBtn(cxt);
				lLay.addView(chordBtnR , new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f));
				btns.add(chordBtnR);

				// Zero height with a weight means the height comes from the weight, so the rows
				// share the picker's height.
				addView(lLay, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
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
			}catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Replaces the chord of the checked button with the given chord.
	 * @param chord
	 */
	public void changeCurrentChord(Chord chord){
		// Every checked button is replaced, so in select mode several chords can change in one
		// call.
		for (int i = 0; i < btns.size(); i++){
			try {
				if (btns.get(i).getBg().isChecked()){
					try {
						// Removing and re-adding at the same index keeps chords aligned with btns
						// by position.
						chords.remove(i);
						chords.add(i, chord);
						btns.get(i).getBg().setImageResource(chord.getBgResId());
						btns.get(i).getTextView().setText(chord.getName());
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
					}catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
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
			}catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Returns the chord of the lowest-index checked button.
	 */
	public Chord getCurrentChord(){
		int i = 0;
		while (i < btns.size()){
			try {
				if (btns.get(i).getBg().isChecked()){
					return chords.get(i);
				}
				i++;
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
			}catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		// Falls back to the open chord when no button is checked.
		return CHORDS.CHORDS.get("OPEN");
	}
	
	public boolean isInSelectMode() {
		return inSelectMode;
	}

	@Override
	public void onChecked(View v, boolean isChecked) {
		if (isChecked){
			// The tag is the Integer index set in setBtns, so equals(0) matches only the first
			// button.
			if (v.getTag().equals(0)){// The first button was checked.
				if (chordChangeListener != null){
					try {
						// The first button always reports chords.get(0), whichever chord the
						// picker shows there.
						chordChangeListener.onChordChange(chords.get(0));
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
					}catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
				
				// If the chord picker is not in select mode,
				// all other button need to be turned off after triggering on-changed listener.
				if (!inSelectMode){
					for (int i=1; i< btns.size(); i++){
						try {
							// Starts at 1 so the first button stays checked.
							btns.get(i).getBg().setChecked(false, false);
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
						}catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
				}
			} else { // Another button was checked.
				
				// In select mode, notifies the listener with the first chord and unchecks the first button.
				if (inSelectMode){
					if (chordChangeListener != null){
						try {
							chordChangeListener.onChordChange(chords.get(0));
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
						}catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					try {
						// Selecting any other button in select mode turns the first button off.
						btns.get(0).getBg().setChecked(false, false);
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
					}catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (v.getTag().equals(0)){
				// The first button is checked again, so the picker never shows
				// all chords unselected.
				for (int i = 0; i < btns.size();){
					
					try{
						// Button 0 is re-checked before the test below, so index 0 passes it and
						// the loop reaches the listener and break on its first pass.
						btns.get(0).getBg().setChecked(true, false);
					} catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
					}
					
					// In select mode, skips buttons that are not checked.
					try {
						if (inSelectMode && !btns.get(i).getBg().isChecked()){
							i++;
							continue;
						}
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
				
					// After the first button is unchecked, listeners are told about the open chord
					// rather than chords.get(0).
					if (chordChangeListener != null){
						try {
							chordChangeListener.onChordChange(CHORDS.CHORDS.get("OPEN"));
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
						}catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Pass in chords shapes that's to be shown on the picker.
	 * @param chords
	 */
	public void setBtns(List<Chord> chords) {
		// The list is kept by reference, not copied; later changes to it by the caller show up in
		// the picker.
		this.chords = chords;
		
		// Buttons without a chord are hidden; the loop below shows those that get one.
		for (ChordBtn btn: btns){
			btn.setVisibility(INVISIBLE);
		}
		
		int i = 0;
		// At most 14 chords are shown; extra entries are ignored, and an empty list hides every
		// button.
		while (i < chords.size() && i < btns.size()){
			try{
				ChordBtn btn = btns.get(i);  // The current btn that is to be shown on the picker
				// The index tag is what onChecked uses to tell the first button from the rest.
				btn.getBg().setTag(i);
				btn.setVisibility(VISIBLE);
				((TextView) btn.findViewById(R.id.chord_text)).setText(chords.get(i).getName());
				((InteractiveImageView) btn.findViewById(R.id.chord_bg)).setImageResource(chords.get(i).getBgResId());
				((InteractiveImageView) btn.findViewById(R.id.chord_bg)).setOnCheckedListener(this);
				i++;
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
			}catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}

	}
	
	public void setChordChangeListener(ChordChangeListener chordChangeListener) {
		this.chordChangeListener = chordChangeListener;
	}

	public void setInSelectMode(boolean inSelectMode) {
		this.inSelectMode = inSelectMode;
		// Entering select mode keeps any existing checked button; only if none is checked is the
		// first one checked and reported.
		if (inSelectMode){
			int i = 0;
			while (i < btns.size()){
				try {
					if (btns.get(i).getBg().isChecked()){
						return;
					}
					i++;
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
				}catch (StackOverflowError e) {
					e.printStackTrace();
				}
			}
			
			// Needs setBtns to have been called with at least one chord first; with an empty list
			// chords.get(0) throws here, outside any catch.
			btns.get(0).getBg().setChecked(true, false);
			if (chordChangeListener != null){
				chordChangeListener.onChordChange(chords.get(0));
			}
		}
	}
	
	/**
	 * Provides callback when a chord is clicked/chosen.
	 * 
	 */
	public interface ChordChangeListener {
		/**
		 * Provide callback when a new chord is chosen.
		 */
		public void onChordChange(Chord chord);
	}
}
