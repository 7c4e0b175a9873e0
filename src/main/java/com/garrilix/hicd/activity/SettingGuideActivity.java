/*
 * A single centred text built in code; tapping it calls finish.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;

/**
 * Opened on top of the usage-access settings page: tells the user what to switch on; a tap closes
 * it and shows the settings page below.
 */
public class SettingGuideActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("在列表中找到本应用，打开“允许访问使用记录”");
        // setContentView gives the text the whole screen, so a tap anywhere closes the page.
        view.setOnClickListener(v -> finish());
        setContentView(view);
    }
}
