/*
 * Two checks of special access that the user turns on in system settings; a null context reads as
 * not granted.
 */
package com.garrilix.walk.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks of the special accesses the settings screens grant (request codes 112 and 114).
 */
public class PermissionUtils {

    /**
     * Usage access (Settings.ACTION_USAGE_ACCESS_SETTINGS).
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (context == null) return false;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT and MODE_IGNORED both read as no access.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Notification access (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).
     */
    public static boolean isSpecialPermissionGranted(Context context) {
        if (context == null) return false;
        // Granted when this package is among the enabled notification listeners.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
