/*
 * Base activity that sets up the system bars after creation and offers a one-call fragment swap.
 */
package com.garrilix.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities. initImmersionBar runs once the content view is set.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and onStart, so a subclass's content view exists when
        // initImmersionBar runs.
        initImmersionBar();
    }

    /** Sets up the status and navigation bars. */
    protected void initImmersionBar() {
    }

    /** Shows the fragment in the container, in place of what it held. */
    public void replaceFragment(Fragment fragment, int containerViewId) {
        // commit schedules the change rather than applying it at once, and throws if called after
        // the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
    }
}
