// Stand-in for the app's ad SDK (reward video by placement): the same ad-free flow as AdPresenter.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

public class AdRewardHelper {

    private static final AdRewardHelper INSTANCE = new AdRewardHelper();

    public static AdRewardHelper getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showAd(Activity activity, int placementId) {
        AdPresenter.getInstance(activity).showAd(activity, placementId);
    }
}
