/*
 * One app-wide gate: lastClickTime is static, so a quick tap anywhere blocks taps on every view.
 */
package com.garrilix.common.utils;

import android.os.SystemClock;

public final class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickUtils() {
    }

    /** False for a click that follows the last accepted one within half a second. */
    public static boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        // Refused clicks leave lastClickTime alone: after one accepted at 1000 ms, 1300 is refused
        // and 1500 accepted.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
