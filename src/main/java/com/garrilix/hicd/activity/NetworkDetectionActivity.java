/*
 * Shows one centred title text built in code, with no layout resource and nothing to tap.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;

/**
 * Network diagnosis, opened from the tools page.
 */
public class NetworkDetectionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("网络诊断");
        setContentView(view);
    }
}
