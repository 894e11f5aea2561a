/*
 * Base for the app's pages, giving them the host activity, its application context, and a hook
 * that runs whenever the pager changes their visibility.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's pages. The pager's visibility hint is passed on to onVisibilityChanged.
 */
public class BaseFragment extends Fragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Context getAppContext() {
        // This works only while the fragment is attached, since getActivity() is null before
        // attach and after detach.
        return getActivity().getApplicationContext();
    }

    /**
     * Called when the pager shows (true) or hides (false) this page.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }
}
