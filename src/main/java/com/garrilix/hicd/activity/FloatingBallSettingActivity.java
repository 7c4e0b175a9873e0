/*
 * Shows only a centred title text built in code, with no layout resource and no controls of its
 * own.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;

/**
 * Floating-ball settings, opened from the settings page.
 */
public class FloatingBallSettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("悬浮球设置");
        setContentView(view);
    }
}
