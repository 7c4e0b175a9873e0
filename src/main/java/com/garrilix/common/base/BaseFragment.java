/*
 * Gives the app's fragments one visibility hook, fired from both onResume and onHiddenChanged,
 * plus a check for whether the page may still touch its views.
 */
package com.garrilix.common.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages. onVisible and initImmersionBar run each time the page becomes visible:
 * on resume while it is shown, and when it is shown again after being hidden.
 */
public class BaseFragment extends Fragment {

    public void onVisible() {
    }

    /** Sets up the status and navigation bars for this page. */
    public void initImmersionBar() {
    }

    /** True when the page can no longer touch its views or its activity. */
    public boolean isPageDestroyed() {
        Activity activity = getActivity();
        // Any one condition is enough; for example, an added fragment whose activity is finishing
        // already counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment that resumes gets no call here; it gets one later from onHiddenChanged
        // when it is shown.
        if (!isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        initImmersionBar();
        onVisible();
    }
}
