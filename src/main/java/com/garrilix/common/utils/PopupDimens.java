/*
 * Display measures come from the given context or, when it is null, from the system resources;
 * getDeviceName needs init() to have run; the network type is read from the active network's
 * transports.
 */
package com.garrilix.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Screen and device measures for popups and the device pages.
 */
public final class PopupDimens {

    private static Context appContext;

    private PopupDimens() {
    }

    /** Keeps the application context, used for the device name. */
    public static void init(Context context) {
        // Keeping the application context, not an activity, stops this static field from holding a
        // screen alive.
        appContext = context.getApplicationContext();
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The name the user gave the phone, else its model. */
    public static String getDeviceName() {
        // Before init appContext is null and the lookup is skipped, so the model is returned.
        String name = appContext != null ? Settings.Global.getString(appContext.getContentResolver(), Settings.Global.DEVICE_NAME) : null;
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /** "WIFI", "移动网络" or "无网络", from the active network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // A null context, no connectivity service or no capabilities for the active network all
        // end here.
        if (capabilities == null) {
            return "无网络";
        }
        // WIFI is checked first, so a network with both transports reports WIFI; any other
        // transport gets the no-network text.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "移动网络";
        }
        return "无网络";
    }
}
