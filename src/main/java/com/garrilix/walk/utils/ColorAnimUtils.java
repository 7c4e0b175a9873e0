/*
 * Two view helpers: one animates a view's background between two colours, the other reads the
 * status bar height with an optional fallback.
 */
package com.garrilix.walk.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class ColorAnimUtils {

    /**
     * Animates the view's background colour from startColor to endColor.
     */
    public static void animateColor(int startColor, int endColor, long duration, View target) {
        if (target == null) return;
        // ofArgb blends alpha, red, green and blue separately, so a fade to transparent changes
        // alpha smoothly.
        ValueAnimator animator = ValueAnimator.ofArgb(startColor, endColor);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> target.setBackgroundColor((int) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Status bar height in px; with withDefault, 24dp when the system does not give one.
     */
    public static int getStatusBarHeight(Context context, boolean withDefault) {
        // getIdentifier returns 0 when the system has no such resource, and the height then stays
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        if (height <= 0 && withDefault) {
            // 24dp rounded to the nearest pixel; at density 2.75 this is 66 + 0.5, which gives 66.
            height = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return height;
    }
}
