/*
 * Sets up shared app state when the process starts and answers a few app-wide questions. onCreate
 * calls init, which fills AppContextHolder and attaches a fresh AppManager once. The free-video
 * check keeps the day it last granted a video in SpUtils.
 */
package com.garrilix.common.app;

import android.app.Application;

import com.garrilix.common.utils.ConfigUtils;

import unnamed.SpUtils;

/**
 * The application class. It fills AppContextHolder and lets AppManager follow the activities.
 */
public class App extends Application {

    private boolean initialized;
    private boolean webPageOpening;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /** Sets up the app-wide state; later calls do nothing. */
    public void init() {
        if (initialized) {
            return;
        }
        // The flag is set before the work, so any repeat call returns at once.
        initialized = true;
        AppContextHolder.instance = this;
        AppContextHolder.appContext = this;
        AppManager.attach(this);
    }

    /** One reward video a day is free: true on the first call of each day. */
    public boolean isFreeVideoAvailable() {
        String today = ConfigUtils.today();
        if (today.equals(SpUtils.getString("KEY_FREE_VIDEO_DATE", ""))) {
            return false;
        }
        // Storing today marks the video as used, so the check itself spends it: a second call on
        // the same day returns false.
        SpUtils.putString("KEY_FREE_VIDEO_DATE", today);
        return true;
    }

    /** Marks that an in-app web page is being opened. */
    public void setWebPageOpening(boolean opening) {
        webPageOpening = opening;
    }

    /** Whether the power-mode pages show their description texts. */
    public boolean showDescriptions() {
        return true;
    }
}
