/*
 * Tracks the app's live activities and how many of them are started, using the lifecycle callbacks
 * it receives once App registers it. The list grows on create and shrinks on destroy, and exitApp
 * finishes every activity in it. The started count rises on start and falls on stop, and
 * isForeground reads it.
 */
package com.garrilix.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities (registered by App) so that the app can be closed as a whole.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<>();
    private int startedCount;

    public static AppManager getInstance() {
        return instance;
    }

    /** Starts following the activities of this app, afresh. */
    static void attach(Application app) {
        // Each attach replaces the instance, so getInstance afterwards returns the registered
        // tracker rather than the one built when the class loaded.
        instance = new AppManager();
        app.registerActivityLifecycleCallbacks(instance);
    }

    /** Finishes every open activity. */
    public void exitApp() {
        // Iterating over a copy means callbacks that change the list cannot throw
        // ConcurrentModificationException partway through the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
