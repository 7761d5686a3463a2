/*
 * Supplies BaseActivity with the guitar-select, splash and guitar fragment classes; how and when
 * each one appears is decided in BaseActivity.
 */
package brinofen.realguitarmusic.Activity;

import android.os.Bundle;

import brinofen.realguitarmusic.app.BaseActivity;
import brinofen.realguitarmusic.fragment.GuitarFragment;
import brinofen.realguitarmusic.fragment.GuitarSelectFragment;
import brinofen.realguitarmusic.fragment.SplashFragment;

/**
 * Host activity. BaseActivity receives this array of fragment classes through getFragmentClasses().
 */
public class Start_Activity extends BaseActivity {


    /**
     * The array keeps the listed order, with the selection screen first.
     */
    private Class[] fragments = new Class[]{
            GuitarSelectFragment.class,
            SplashFragment.class,
            GuitarFragment.class
    };

    @Override
    protected Class[] getFragmentClasses() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to BaseActivity's setup.
        super.onCreate(savedInstanceState);
    }
}
