/*
 * Reads a function id from the "data open result screen" extra, looks it up with
 * Config.FUNCTION.of, and shows that function's title followed by the completed text.
 */
package com.garrilix.hicd.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.constant.Config;

/**
 * The end of a boost, CPU cooling or power-saving run: names the function that finished.
 */
public class ResultActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id 0, which matches no function, so of returns null and only the
        // generic completed text is shown.
        Config.FUNCTION function = Config.FUNCTION.of(getIntent().getIntExtra("data open result screen", 0));
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(function == null ? "已完成" : getString(function.title) + "已完成");
        setContentView(view);
    }
}
