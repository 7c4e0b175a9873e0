/*
 * Forwards straight to MainActivity with whatever extras launched it, and shows nothing itself.
 */
package com.walk.home.health.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.hicd.activity.MainActivity;

/**
 * The splash WelcomeActivity opens by name: it hands its extras (such as a push's JumpPage) on to
 * MainActivity and closes.
 */
public class HomeSplashActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // Extras are copied only when present, so MainActivity receives the same keys as this
        // launch.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
