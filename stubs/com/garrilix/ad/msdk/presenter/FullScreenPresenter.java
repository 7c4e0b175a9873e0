// Stand-in for the app's ad SDK (full-screen video): shows no ad; the listener hears it shown and closed, unrewarded
// (or played to its end first, when a test sets playsToEnd).
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import unnamed.AdListener;

public class FullScreenPresenter {

    private static final FullScreenPresenter INSTANCE = new FullScreenPresenter();

    /** Set only by a test: each ad reports onAdFinish before it closes. */
    public static boolean playsToEnd;

    public static FullScreenPresenter get(Activity activity) {
        return INSTANCE;
    }

    public void showAd(int position, AdListener listener, Activity activity) {
        showNothing(listener);
    }

    /** Calls onAdShow, then onAdClose, from the main looper once the caller has returned; onAdFinish only with playsToEnd. */
    static void showNothing(AdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onAdShow);
        if (playsToEnd) {
            main.post(listener::onAdFinish);
        }
        main.post(listener::onAdClose);
    }
}
