/*
 * Shows toasts through the application context held by AppContextHolder, so callers need no
 * Activity. The one-argument form uses the short duration.
 */
package com.garrilix.common.utils;

import android.widget.Toast;

import com.garrilix.common.app.AppContextHolder;

/**
 * Toasts on the application context.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(String msg, boolean longDuration) {
        Toast.makeText(AppContextHolder.appContext, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
