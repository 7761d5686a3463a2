/*
 * Shows a loading screen while SoundEngine loads the samples named in CHORDS.DEFAULT_NOTES,
 * filling a clip image as progress arrives. When loading finishes it switches to GuitarFragment
 * with the same arguments, so the GUITAR choice made earlier reaches it. Both callbacks post to
 * the image view, so their work runs on the UI thread.
 */
package brinofen.realguitarmusic.fragment;

import android.app.FragmentManager;
import android.graphics.drawable.ClipDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import brinofen.realguitarmusic.OnSoundLoadingFinishedListener;
import brinofen.realguitarmusic.OnSoundLoadingProgressListener;
import brinofen.realguitarmusic.R;
import brinofen.realguitarmusic.SoundEngine;
import brinofen.realguitarmusic.app.BaseFragment;
import brinofen.realguitarmusic.model.CHORDS;

import java.util.Arrays;

public class SplashFragment extends BaseFragment {

    private ClipDrawable mImageDrawable;
    private ImageView img;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void initViews(View view) {
        getBaseActivity().setBackground(R.drawable.menu2);
        img = view.findViewById(R.id.imageView1);
        // The image view must hold a ClipDrawable, or this cast fails.
        mImageDrawable = (ClipDrawable) img.getDrawable();

        // Set before loading starts, so a fast load cannot finish before anyone listens.
        SoundEngine.getInstance().setLoadingListener(new OnSoundLoadingFinishedListener() {
            @Override
            public void onSoundLoadingFinished() {
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        getBaseActivity().setFragment(GuitarFragment.class, getArguments());
                    }
                });
            }
        });

        // The last argument is true when GUITAR is "ac" or absent and false for any other value,
        // such as "el".
        SoundEngine.getInstance().init(getActivity(), Arrays.asList(CHORDS.DEFAULT_NOTES), new OnSoundLoadingProgressListener() {
            @Override
            public void onSoundLoadingProgressChanged(final int level) {
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        // A ClipDrawable shows a share of its image set by the level, on a scale
                        // from 0 to 10000.
                        mImageDrawable.setLevel(level);
                    }
                });
            }
        }, getArguments().getString("GUITAR", "ac").equals("ac"));

        // handling back key
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
                                  @Override
                                  public boolean onKey(View v, int keyCode, KeyEvent event) {

                                      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                          // Passing null with the inclusive flag pops every entry
                                          // on the fragment back stack.
                                          getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                          return true;
                                      } else return false;
                                  }
                              }
        );
    }
}
