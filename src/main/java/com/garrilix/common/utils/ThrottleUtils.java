/*
 * Per-key rate limit: isAllowed records when each key last passed and refuses it until intervalMs
 * has elapsed. The map is shared by all callers and guarded by the class lock.
 */
package com.garrilix.common.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class ThrottleUtils {

    private static final Map<String, Long> LAST_ALLOWED = new HashMap<>();

    private ThrottleUtils() {
    }

    /** False while the same key was allowed less than intervalMs ago. */
    public static synchronized boolean isAllowed(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_ALLOWED.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        // A refused call leaves the stored time alone, so only an allowed call restarts the
        // waiting window.
        LAST_ALLOWED.put(key, now);
        return true;
    }
}
