/*
 * Lets the user pick the electric or acoustic guitar, then after a short animation hands the
 * choice to SplashFragment in its arguments under the key GUITAR, as "el" or "ac". Both tap
 * handlers share the clicked flag, so only the first tap in a view's lifetime starts a switch. The
 * back key launches MainActivity instead.
 */
package brinofen.realguitarmusic.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import brinofen.realguitarmusic.Activity.MainActivity;
import brinofen.realguitarmusic.R;
import brinofen.realguitarmusic.app.BaseFragment;

public class GuitarSelectFragment extends BaseFragment {

    private ImageView acGuitar;
    private ImageView elGuitar;
    /**
     * Set on the first tap and reset only when initViews runs again, so repeated taps on either
     * area cannot queue two switches.
     */
    private boolean clicked = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guitar_select;
    }


    @Override
    public void initViews(View view) {
        // One fade animation serves both buttons; fillAfter keeps its final frame after it ends
        // instead of snapping back.
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_anim);
        anim.setFillAfter(true);
        acGuitar = view.findViewById(R.id.ac_guit);
        elGuitar = view.findViewById(R.id.el_guit);

        clicked = false;

        // Tapping the electric touch area shows the acoustic image, hides the electric one and
        // runs the fade on it.
        view.findViewById(R.id.el_guit_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    try {
                        // Setting the flag first means a tap arriving before the delayed switch
                        // already sees it as true.
                        clicked = true;

                        acGuitar.setVisibility(View.VISIBLE);
                        elGuitar.setVisibility(View.INVISIBLE);
                        // The switch waits 1000 ms so the fade can play; the runnable is posted on
                        // the view, so it runs on the UI thread.
                        elGuitar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle arg = new Bundle();
                                arg.putString("GUITAR", "el");
                                getBaseActivity().setFragment(SplashFragment.class, arg);
                            }
                        }, 1000);
                        elGuitar.startAnimation(anim);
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
            }
        });

        // Mirrors the electric handler with the two images swapped and "ac" as the GUITAR value.
        view.findViewById(R.id.ac_guit_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    try {
                        clicked = true;

                        elGuitar.setVisibility(View.VISIBLE);
                        acGuitar.setVisibility(View.INVISIBLE);
                        acGuitar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle arg = new Bundle();
                                arg.putString("GUITAR", "ac");
                                getBaseActivity().setFragment(SplashFragment.class, arg);
                            }
                        }, 1000);
                        acGuitar.startAnimation(anim);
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
            }
        });

        // handling back key
        view.setFocusableInTouchMode(true);
        // The root view needs focus to receive key events, which is why it is made focusable in
        // touch mode first.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
                                  @Override
                                  public boolean onKey(View v, int keyCode, KeyEvent event) {

                                      // Acting only on ACTION_UP launches once per press;
                                      // returning true consumes that event, while every other key
                                      // event is passed on with false.
                                      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                          // The intent targets MainActivity and is built with the
                                          // application context.
                                          Intent in = new Intent(getActivity().getApplication(), MainActivity.class);
                                          startActivity(in);
                                          return true;
                                      } else return false;
                                  }
                              }
        );


    }


}
