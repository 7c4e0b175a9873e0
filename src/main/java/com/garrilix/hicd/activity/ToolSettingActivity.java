/*
 * Shows only a centred title text created in code, with no layout resource and nothing to tap.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;

/**
 * The about page, opened from the settings page.
 */
public class ToolSettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("关于我们");
        setContentView(view);
    }
}
