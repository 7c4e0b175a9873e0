/*
 * Inflates the shared activity_fragment layout and fills its content container with a new
 * fragment.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.R;
import com.garrilix.hicd.fragment.BatteryMyFavoriteVideoFragment;

/**
 * Favourite charging videos: hosts BatteryMyFavoriteVideoFragment.
 */
public class BatteryMyFavoriteVideoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // A new fragment instance is created on every onCreate, including when the activity is
        // recreated.
        replaceFragment(new BatteryMyFavoriteVideoFragment(), R.id.content);
    }
}
