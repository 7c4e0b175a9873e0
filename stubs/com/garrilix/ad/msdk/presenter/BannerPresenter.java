// Stand-in for the app's ad SDK (bottom banner / feed ad in a container): shows no ad, only the slot's name in its place.
package com.garrilix.ad.msdk.presenter;

import android.view.ViewGroup;
import android.widget.TextView;

public final class BannerPresenter {
    private BannerPresenter() {
    }

    public static void show(ViewGroup container, String adName) {
        container.removeAllViews();
        TextView slot = new TextView(container.getContext());
        slot.setText(adName);
        container.addView(slot);
    }
}
