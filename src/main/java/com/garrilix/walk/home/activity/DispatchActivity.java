/*
 * Shows an action and its extra text on a plain page: dispatch packs both into the intent, and
 * onCreate reads them back to set the title and fill a padded TextView.
 */
package com.garrilix.walk.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Target of the app scheme URLs that no screen of this app handles: shows the action and its
 * data.
 */
public class DispatchActivity extends AppCompatActivity {

    public static void dispatch(Activity activity, String action, String extra) {
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("action"));
        TextView textView = new TextView(this);
        textView.setPadding(40, 40, 40, 40);
        // A missing extra prints as "null" through string concatenation; the padding is 40 pixels
        // on each side, since setPadding takes pixels.
        textView.setText(getIntent().getStringExtra("action") + "\n" + getIntent().getStringExtra("extra"));
        setContentView(textView);
    }
}
