/*
 * Makes an image view act as a push button or, when toggling is on, as a checkbox that latches on
 * one touch and releases on the next. The constructor captures the view's source image as the
 * normal drawable, reads the pressed tint, pressed drawable and toggling flag from the layout
 * attributes, and then installs a touch listener that drives down() and up(). down() applies the
 * tint, swaps in the pressed drawable and fires the down callback. up() clears the tint, restores
 * the normal image and fires the click and up callbacks. The toggled field is the checked state
 * that the touch path and setChecked() both read and write.
 */
package brinofen.realguitarmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Uses a pressed and a normal drawable to simulate
 * the appearance of a pressed button. It is also possible to turn on a colour filter.
 */
public class InteractiveImageView extends AppCompatImageView {
    
    /**
     * Fired from up(), so in push mode it runs on finger release and in toggling mode only when
     * the view becomes unchecked.
     */
    private OnClickListener onClickListener = null;

    private OnDownListener onDownListener = null;
    
    private OnUpListener onUpListener = null;

    private OnCheckedListener onCheckedListener = null;
    
    /**
     * When true, each ACTION_DOWN flips the checked state and ACTION_UP is ignored; when false,
     * the pressed look follows the finger down and up.
     */
    private boolean toggling = false;
    
    /**
     * Shown while pressed; when null, the image stays the same and only the tint marks the press.
     */
    private Drawable pressedDrawable = null;
    
    /**
     * Image that up() restores; it is captured at construction and refreshed by
     * setImageResource().
     */
    private Drawable normalDrawable = null;
    
    private ColorStateList pressedFilter = null;
    
    /**
     * Tint that down() applies. It stays 0 when no pressedFilter attribute is set, and
     * ImageView.setColorFilter(int) uses SRC_ATOP, so a fully transparent 0 leaves the image
     * unchanged.
     */
    private int color = 0;
    
    /**
     * Checked state; only the toggling paths set it to true, and isChecked() reports it.
     */
    private boolean toggled = false;

    public interface OnClickListener {
        void onClick(View view);
    }
    
    public interface OnDownListener {
        void onDown(View view);
    }
    
    public interface OnUpListener {
        void onUp(View view);
    }
    
    public interface OnCheckedListener {
        void onChecked(View view, boolean checked);
    }
    
    
    public InteractiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Read after super() has applied the source image from the layout, so this is the image
        // shown before any press.
        normalDrawable = getDrawable();
        
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InteractiveImageView, 0, 0);
        try {
            pressedFilter = a.getColorStateList(R.styleable.InteractiveImageView_pressedFilter);
            toggling = a.getBoolean(R.styleable.InteractiveImageView_toggling, false);
            pressedDrawable = a.getDrawable(R.styleable.InteractiveImageView_pressedDrawable);
            
            Log.d(getClass().getCanonicalName(), "toggling: " + toggling);
            
            if(pressedFilter != null) {
               // Only the list's default colour is used; its per-state colours are never
               // consulted, because down() and up() handle the press instead of the view's
               // drawable state.
               color = pressedFilter.getDefaultColor();
            }
            setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

		            if(v.getId() ==  getId()) {
                        switch(event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Push mode always presses here, while toggling mode presses only
                                // when unchecked. Example with toggling on: the first touch calls
                                // down() and sets toggled; the second touch takes the else branch,
                                // clears toggled and calls up(), which also fires the click
                                // listener.
                                if(!toggling || (toggling && !toggled)) {
                                    try {
                                        down();
                                        if(toggling)
                                            toggled = true;
                                    }
                                    catch (OutOfMemoryError err) {
                                        err.printStackTrace();
                                    }
                                    catch (ArrayIndexOutOfBoundsException err) {
                                        err.printStackTrace();
                                    }
                                    catch (ActivityNotFoundException err) {
                                        err.printStackTrace();
                                    }
                                    catch (Resources.NotFoundException err) {
                                        err.printStackTrace();
                                    }
                                    catch (NullPointerException err) {
                                        err.printStackTrace();
                                    }
                                    catch (StackOverflowError err) {
                                        err.printStackTrace();
                                    }
                                }
                                else if(toggled){
                                    try {
                                        // Cleared before up() so that listeners fired from up()
                                        // already see isChecked() return false.
                                        toggled = false;
                                        up();
                                    }
                                    catch (OutOfMemoryError err) {
                                        err.printStackTrace();
                                    }
                                    catch (ArrayIndexOutOfBoundsException err) {
                                        err.printStackTrace();
                                    }
                                    catch (ActivityNotFoundException err) {
                                        err.printStackTrace();
                                    }
                                    catch (Resources.NotFoundException err) {
                                        err.printStackTrace();
                                    }
                                    catch (NullPointerException err) {
                                        err.printStackTrace();
                                    }
                                    catch (StackOverflowError err) {
                                        err.printStackTrace();
                                    }
                                }
                                // Reports the new state once per touch in toggling mode. This call
                                // sits outside the try blocks, so an exception from the listener
                                // propagates out of onTouch.
                                if(toggling && onCheckedListener != null) {
                                    onCheckedListener.onChecked(InteractiveImageView.this, toggled);
                                }

                                break;
                            case MotionEvent.ACTION_UP:
                                // In toggling mode the release is ignored, so the pressed look
                                // stays until the next touch.
                                if(!toggling)
                                    up();
                                break;
                        }
		            }
					// Returning true consumes every event, so the standard View click and
					// long-press handling never run; callers must use the listeners declared in
					// this class.
					return true;
				}
		    		
            });
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    
    /**
     * Simulates a full press without touch input: the down, click and up callbacks fire in that
     * order, and toggled is not changed.
     */
    public void click() {
        down();
        up();
    }
    
    public void down() {
        // Applied even when there is no pressed drawable, so the tint alone can mark the press.
        setColorFilter(color);
        if(pressedDrawable != null) {
        	try {
                setImageDrawable(pressedDrawable);
			}
			catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException err) {
				err.printStackTrace();
			}
			catch (ActivityNotFoundException err) {
				err.printStackTrace();
			}
			catch (Resources.NotFoundException err) {
				err.printStackTrace();
			}
			catch (NullPointerException err) {
				err.printStackTrace();
			}
			catch (StackOverflowError err) {
				err.printStackTrace();
			}        
        }        
        if(onDownListener != null) {
        	try {
        		onDownListener.onDown(this);
			}
			catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException err) {
				err.printStackTrace();
			}
			catch (ActivityNotFoundException err) {
				err.printStackTrace();
			}
			catch (Resources.NotFoundException err) {
				err.printStackTrace();
			}
			catch (NullPointerException err) {
				err.printStackTrace();
			}
			catch (StackOverflowError err) {
				err.printStackTrace();
			}
        }
        
                
    }


    public boolean isChecked() {
        return toggled;
    }
    
    /**
     * Sets the checked state from code. It does nothing unless toggling is on and the state
     * actually changes, so repeated calls don't refire callbacks. Checking calls down() and
     * unchecking calls up(), which also fires the click listener; callListener set to false
     * suppresses only onChecked.
     */
    public void setChecked(boolean checked, boolean callListener) {
        if(toggling && toggled != checked) {
        	try {
                // Assigned before down() or up() so that the callbacks they fire see the new
                // state.
                toggled = checked;
                
                if(checked) {
                    try {
                        down();
                    }
                    catch (OutOfMemoryError err) {
                        err.printStackTrace();
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        err.printStackTrace();
                    }
                    catch (ActivityNotFoundException err) {
                        err.printStackTrace();
                    }
                    catch (Resources.NotFoundException err) {
                        err.printStackTrace();
                    }
                    catch (NullPointerException err) {
                        err.printStackTrace();
                    }
                    catch (StackOverflowError err) {
                        err.printStackTrace();
                    }
                }
                else {
                    try {
                        up();
                    }
                    catch (OutOfMemoryError err) {
                        err.printStackTrace();
                    }
                    catch (ArrayIndexOutOfBoundsException err) {
                        err.printStackTrace();
                    }
                    catch (ActivityNotFoundException err) {
                        err.printStackTrace();
                    }
                    catch (Resources.NotFoundException err) {
                        err.printStackTrace();
                    }
                    catch (NullPointerException err) {
                        err.printStackTrace();
                    }
                    catch (StackOverflowError err) {
                        err.printStackTrace();
                    }
                }
                
                if(callListener) {
                    if(onCheckedListener != null) {
                    	try {
                            onCheckedListener.onChecked(this, checked);
						}
						catch (OutOfMemoryError err) {
							err.printStackTrace();
						}
						catch (ArrayIndexOutOfBoundsException err) {
							err.printStackTrace();
						}
						catch (ActivityNotFoundException err) {
							err.printStackTrace();
						}
						catch (Resources.NotFoundException err) {
							err.printStackTrace();
						}
						catch (NullPointerException err) {
							err.printStackTrace();
						}
						catch (StackOverflowError err) {
							err.printStackTrace();
						}
                    }
                }
                
			}
			catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException err) {
				err.printStackTrace();
			}
			catch (ActivityNotFoundException err) {
				err.printStackTrace();
			}
			catch (Resources.NotFoundException err) {
				err.printStackTrace();
			}
			catch (NullPointerException err) {
				err.printStackTrace();
			}
			catch (StackOverflowError err) {
				err.printStackTrace();
			} 
        }
    }

    
    /**
     * Takes effect on the next down(); a view that is already pressed keeps its current tint.
     */
    public void setColor(int color) {
        this.color = color;
    }

    
    /**
     * Refreshes normalDrawable so up() restores the new image rather than the old one.
     * setImageDrawable() is not overridden, which keeps down() and up() from overwriting this
     * field.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        normalDrawable = getDrawable();
    }
    

    public void setOnCheckedListener(
			OnCheckedListener onCheckedListener) {
		this.onCheckedListener = onCheckedListener;
	}
    

    /**
     * Overloads View.setOnClickListener rather than overriding it, because the parameter type
     * differs; up() fires only this listener.
     */
    public void setOnClickListener(InteractiveImageView.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    /**
     * Switching toggling off while checked leaves toggled set, so isChecked() keeps returning
     * true; the pressed look clears on the next finger release.
     */
    public void setToggling(boolean toggling) {
        this.toggling = toggling;
    }
 
    
    /**
     * Clears the tint by passing 0 and restores the normal image, then fires the click listener
     * before the up listener.
     */
    public void up() {
        setColorFilter(0);
        if(normalDrawable != null) {
            setImageDrawable(normalDrawable);
        }
        if(onClickListener != null) {
            onClickListener.onClick(this);
        }
        if(onUpListener != null) {
           onUpListener.onUp(this); 
        }
    }


}
