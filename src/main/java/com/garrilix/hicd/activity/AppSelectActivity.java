/*
 * Opened with a TYPE_SCREEN mode passed as a Serializable extra, and shows that mode's name as
 * centred text.
 */
package com.garrilix.hicd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;

/**
 * The app-selection screen, opened in one of its modes.
 */
public class AppSelectActivity extends BaseFragmentActivity {

    public enum TYPE_SCREEN {
        IGNORE
    }

    public static void start(Context context, TYPE_SCREEN type) {
        Intent intent = new Intent(context, AppSelectActivity.class);
        // The key must match the one read in onCreate. Enums are Serializable, so the mode
        // survives the trip through the Intent.
        intent.putExtra("data type screen", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        // When the activity is started without start(), the extra is null and the text reads
        // "null".
        view.setText("应用选择：" + getIntent().getSerializableExtra("data type screen"));
        setContentView(view);
    }
}
