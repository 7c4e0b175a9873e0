/*
 * Launcher.replace parks the fragment in a static slot and starts this activity. Its onCreate
 * takes the fragment, clears the slot and puts the fragment into R.id.content; if the slot is
 * empty, the activity finishes at once. The slot holds one fragment, so replace() calls must not
 * overlap: a second call before the first activity's onCreate replaces the parked fragment.
 */
package com.garrilix.mvvm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrilix.common.app.AppContextHolder;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.R;

/**
 * An activity that shows one fragment, opened through launcher.replace(fragment, from).
 */
public class BaseReplaceFragmentActivity extends BaseFragmentActivity {

    public static final Launcher launcher = new Launcher();

    // A Fragment instance cannot travel in an Intent, so replace() parks it here and the activity
    // it starts takes it in onCreate. After a re-creation the FragmentManager restores the page.
    private static Fragment pendingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Only a fresh start reads the slot, so a re-created activity never takes a fragment
        // parked for another one.
        if (savedInstanceState == null) {
            Fragment fragment = pendingFragment;
            pendingFragment = null;
            if (fragment == null) {
                finish();
                return;
            }
            replaceFragment(fragment, R.id.content);
        }
    }

    public static class Launcher {

        /** Opens a BaseReplaceFragmentActivity showing the fragment, from the activity if there is one. */
        public void replace(Fragment fragment, FragmentActivity from) {
            pendingFragment = fragment;
            Context context = from != null ? from : AppContextHolder.appContext;
            Intent intent = new Intent(context, BaseReplaceFragmentActivity.class);
            if (from == null) {
                // Without an activity the application context is used, and starting an activity
                // from it needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
