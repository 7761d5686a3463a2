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
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Called by BaseActivity for the shown fragment; by default the activity is closed.
     */
    public void onBackPressed() {
        getBaseActivity().closeActivity();
    }
}
