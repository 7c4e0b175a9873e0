/*
 * Static checks read before a feature runs; checkLimit is the only one that writes, so each of its
 * calls counts one use.
 */
package com.garrilix.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.garrilix.common.app.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.SpUtils;

/**
 * Start-up and feature checks.
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** True when the phone-state or storage permission still has to be asked for. */
    public static boolean needsPermission() {
        // Before Android 6.0 permissions are granted at install, so nothing needs asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return ContextCompat.checkSelfPermission(AppContextHolder.appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(AppContextHolder.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /** A numbered switch kept in SpUtils; off until set. */
    public static boolean isSwitchOn(int id) {
        return SpUtils.getBoolean("KEY_SWITCH_" + id, false);
    }

    /** Counts one use of the feature for today: true while fewer than max uses were counted today. */
    public static boolean checkLimit(int max) {
        // The key depends only on max, so features passing the same max share one count.
        String key = "KEY_LIMIT_" + max;
        String today = today();
        // A count is reused only when its stored date is today, and restarts from 0 on another
        // day. With max 3, calls one to three store 1, 2, 3 and return true; the fourth returns
        // false and stores nothing.
        int count = today.equals(SpUtils.getString(key + "_DATE", "")) ? SpUtils.getInt(key, 0) : 0;
        if (count >= max) {
            return false;
        }
        SpUtils.putString(key + "_DATE", today);
        SpUtils.putInt(key, count + 1);
        return true;
    }

    /** Whether the user is a member for that feature. */
    public static boolean isVip(int featureId) {
        // The answer comes from AppContextHolder.INSTANCE.isAdFree(), so it is the same for every
        // featureId.
        return AppContextHolder.INSTANCE.isAdFree();
    }

    /** Today's date in TimeUtils.DATE_PATTERN. */
    public static String today() {
        return new SimpleDateFormat(TimeUtils.DATE_PATTERN, Locale.getDefault()).format(new Date());
    }
}
