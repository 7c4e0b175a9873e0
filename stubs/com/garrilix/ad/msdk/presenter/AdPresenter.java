// Stand-in for the app's ad SDK (reward video): shows no ad and reports the flow as ended, unrewarded, on EventBus.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garrilix.common.event.AdRewardEvent;

import org.greenrobot.eventbus.EventBus;

public class AdPresenter {

    private static final AdPresenter INSTANCE = new AdPresenter();

    public static AdPresenter getInstance(Activity activity) {
        return INSTANCE;
    }

    /** Posts AdRewardEvent(action) from the main looper once this call has returned. */
    public void showAd(Activity activity, int action) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new AdRewardEvent(action)));
    }
}
