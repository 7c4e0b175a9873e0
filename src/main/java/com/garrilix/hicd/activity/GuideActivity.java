/*
 * Builds a centred vertical layout in code with a description and a start button. The whole flow
 * runs in the button's click handler.
 */
package com.garrilix.hicd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;

import unnamed.SpUtils;

/**
 * First-run guide. Its button ends the guide for good (KEY_SHOW_GUIDE=false) and starts the app
 * again through WelcomeActivity.
 */
public class GuideActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("充电助手：电池状态、充电记录、手机加速与WiFi安检");
        text.setGravity(Gravity.CENTER);
        Button start = new Button(this);
        start.setText("立即体验");
        start.setOnClickListener(v -> {
            SpUtils.putBoolean("KEY_SHOW_GUIDE", false);
            startActivity(new Intent(this, WelcomeActivity.class));
            // finish removes the guide from the back stack, so pressing Back from the next screen
            // does not return here.
            finish();
        });
        layout.addView(text);
        layout.addView(start);
        setContentView(layout);
    }
}
