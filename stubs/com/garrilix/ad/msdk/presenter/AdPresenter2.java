// Stand-in for the app's ad SDK (ad by request code): shows no ad and reports the flow as ended on EventBus.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garrilix.common.event.RequestCodeEvent;

import org.greenrobot.eventbus.EventBus;

public class AdPresenter2 {

    private static final AdPresenter2 INSTANCE = new AdPresenter2();

    public static AdPresenter2 getInstance(Activity activity) {
        return INSTANCE;
    }

    /** Posts RequestCodeEvent(requestCode) from the main looper once this call has returned. */
    public void requestAd(Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new RequestCodeEvent(requestCode)));
    }
}
