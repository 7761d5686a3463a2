/*
 * Hosts one fragment at a time for activities that subclass it, built from the classes a subclass
 * returns from getFragmentClasses. onCreate makes one instance of each class, sets the layout and
 * shows the class at index 0. setFragment later swaps the R.id.fragment container to the instance
 * of a requested class, reusing that same instance on every visit. currentFragment records what is
 * shown, so back presses go to that fragment, which can call closeActivity to get the plain
 * activity back behaviour.
 */
package brinofen.realguitarmusic.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import brinofen.realguitarmusic.R;

public abstract class BaseActivity extends Activity {

    /**
     * The instance last committed by setFragment; null until the first successful switch.
     */
    private BaseFragment currentFragment;
    /**
     * One instance per entry in fragmentsClasses, at the same index, created once in onCreate.
     */
    private BaseFragment[] fragments;
    private Class[] fragmentsClasses;

    /**
     * Runs Activity's own back handling, which by default finishes the activity, skipping the
     * override below.
     */
    public void closeActivity() {
        super.onBackPressed();
    }

    /**
     * The shown fragment decides what back does.
     */
    @Override
    public void onBackPressed() {
        currentFragment.onBackPressed();
    }

    /*
     * abstract methods
     */
    protected abstract Class[] getFragmentClasses(); // interface for declaring
                                                     // fragment classes

    /*
     * life circle
     */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fragmentsClasses = getFragmentClasses();
        fragments = new BaseFragment[fragmentsClasses.length];
        for (int i = 0; i < fragmentsClasses.length; i++) {
            try {
                // newInstance needs a public no-argument constructor; if it throws, the slot stays
                // null and only the stack trace is printed.
                fragments[i] = (BaseFragment) fragmentsClasses[i].newInstance();
            } catch (InstantiationException e) {
                try {
                    e.printStackTrace();
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e1) {
                    e1.printStackTrace();
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                } catch (StackOverflowError e1) {
                    e1.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_start_);

        // An empty class list leaves nothing to show, so the activity finishes right after its
        // layout is set.
        if (fragmentsClasses.length == 0) {
            finish();
            return;
        }
        setFragment(fragmentsClasses[0], null); // putting default fragment. It
                                                // will be first in position 0
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Changes the image of the R.id.back view in the activity layout; callers pass a drawable
     * resource id.
     */
    public void setBackground(final int resource) {
        ImageView img = findViewById(R.id.back);
        img.setImageResource(resource);
    }

    public void setFragment(Class fragmentClass, Bundle arg) {
        Log.d("BaseActivity", "setFragment ");

        FragmentManager manager = getFragmentManager();
        FragmentTransaction t = manager.beginTransaction();
        int fragNum = -1;
        for (int i = 0; i < fragments.length; i++) {
            // The match is on the exact runtime class, so a subclass of fragmentClass does not
            // match. The loop does not stop at a match, so if a class is listed twice, the later
            // index is the one shown.
            if (fragments[i].getClass() == fragmentClass) {
                // A null bundle keeps whatever arguments the reused instance already had.
                if (arg != null) {
                    fragments[i].setArguments(arg);
                }
                if (currentFragment != null) {
                    try {
                        t.remove(currentFragment);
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
                t.replace(R.id.fragment, fragments[i]);
                fragNum = i;
            }
        }

        try {
            t.commit();
            // If no entry matched, the committed transaction was empty and fragNum is still -1, so
            // this lookup throws and the catch leaves currentFragment unchanged.
            currentFragment = fragments[fragNum];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
