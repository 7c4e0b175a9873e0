/*
 * Inflates the shared activity_fragment layout and places a new DetectFragment in its content
 * container.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.R;
import com.garrilix.hicd.fragment.DetectFragment;

/**
 * WiFi safety check: hosts DetectFragment.
 */
public class DetectActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // setContentView must come first so that R.id.content exists when the fragment is placed.
        replaceFragment(new DetectFragment(), R.id.content);
    }
}
