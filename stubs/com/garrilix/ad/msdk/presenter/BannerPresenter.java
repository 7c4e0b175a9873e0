// Stand-in for the app's ad SDK (bottom banner / feed ad in a container): shows no ad, so the container stays empty.
package com.garrilix.ad.msdk.presenter;

import android.view.ViewGroup;

public final class BannerPresenter {
    private BannerPresenter() {
    }

    public static void show(ViewGroup container, String adName) {
        container.removeAllViews();
    }
}
