// Stand-in for GuideView's DimenUtil (com.binioter.guideview): converts dp to px.
package com.binioter.guideview;

import android.content.Context;

public class DimenUtil {

    private DimenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
