package brinofen.realguitarmusic.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen shown by BaseActivity: inflates getLayoutId() and hands the view to initViews each time
 * the view is created.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This passes false because the fragment manager adds the returned view to container
        // itself; with true, inflate would return the container instead.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The view is in its container by now, so what initViews posts to its views from another
     * thread runs in the order it was posted.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException under any other activity, and returns null before attach or
        // after detach.
        return (BaseActivity) getActivity();
    }

    /**
     * Called by BaseActivity for the shown fragment; by default the activity is closed.
     */
    public void onBackPressed() {
        getBaseActivity().closeActivity();
    }
}
