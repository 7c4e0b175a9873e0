/*
 * Inflates the shared activity_fragment layout and places a ToolUserFragment3 built with
 * newInstance(false) in its content container.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.R;
import com.garrilix.hicd.fragment.ToolUserFragment3;

/**
 * Settings page: hosts ToolUserFragment3.
 */
public class ToolUserActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // A new fragment is created on every onCreate, including when the activity is recreated.
        replaceFragment(ToolUserFragment3.newInstance(false), R.id.content);
    }
}
