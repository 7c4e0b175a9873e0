// Stand-in for the app's ad SDK (interstitial): shows no ad; the listener hears it shown and closed, unrewarded.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import unnamed.AdListener;

public class InterFullSinglePresenter {

    private static final InterFullSinglePresenter INSTANCE = new InterFullSinglePresenter();

    public static InterFullSinglePresenter get(Activity activity) {
        return INSTANCE;
    }

    public void showAd(int position, AdListener listener, Activity activity) {
        FullScreenPresenter.showNothing(listener);
    }
}
