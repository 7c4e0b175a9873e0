/*
 * Reads battery state from the sticky battery-changed intent. registerReceiver with a null
 * receiver returns the last broadcast without subscribing, so every getter does a fresh read.
 * extra() sends each integer reading through read() and falls back to the given default when there
 * is no context or no intent. getBatteryLevel combines two such reads. getBatteryCapacity tries
 * the platform power profile by reflection, then estimates from the charge counter and the level.
 */
package com.garrilix.hicd.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery readings from the sticky ACTION_BATTERY_CHANGED broadcast. Every call reads the current
 * sticky intent; without a context or a broadcast the readings are 0 and not charging.
 */
public class BatteryUtils {

    private static Intent read(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static int extra(Context context, String name, int def) {
        Intent intent = read(context);
        return intent == null ? def : intent.getIntExtra(name, def);
    }

    /** Re-reads the sticky battery broadcast. */
    public static void refresh(Context context) {
        read(context);
    }

    public static boolean isCharging(Context context) {
        int status = extra(context, BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Both CHARGING and FULL count as true; UNKNOWN, the default when nothing can be read,
        // counts as false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Level in percent, 0..100. */
    public static int getBatteryLevel(Context context) {
        int level = extra(context, BatteryManager.EXTRA_LEVEL, 0);
        int scale = getBatteryMax(context);
        // Example: level 150 with scale 200 gives 150 * 100 / 200 = 75; a scale of 0 or less
        // returns the raw level unchanged.
        return scale > 0 ? level * 100 / scale : level;
    }

    /** The maximum level (EXTRA_SCALE), 100 on most phones. */
    public static int getBatteryMax(Context context) {
        return extra(context, BatteryManager.EXTRA_SCALE, 100);
    }

    /** Temperature in tenths of a degree Celsius (315 = 31.5℃). */
    public static int getBatteryTemperature(Context context) {
        return extra(context, BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /** Voltage in millivolts. */
    public static int getBatteryVoltage(Context context) {
        return extra(context, BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /**
     * Design capacity in mAh as text with a decimal point, e.g. "4000.0": the platform's power
     * profile, else the charge counter scaled up to 100 %.
     */
    public static String getBatteryCapacity(Context context) {
        double capacity = 0;
        try {
            Class<?> profile = Class.forName("com.android.internal.os.PowerProfile");
            Object instance = profile.getConstructor(Context.class).newInstance(context);
            // The reflected method returns a boxed Double, which the cast unboxes; any failure,
            // such as a missing class or method, leaves capacity at 0 and falls through to the
            // estimate.
            capacity = (double) profile.getMethod("getBatteryCapacity").invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (capacity <= 0 && context != null) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int level = getBatteryLevel(context);
            int chargeCounter = manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            if (level > 0 && chargeCounter > 0) {
                // The charge counter is in µAh, so /1000 gives the mAh held now, scaled up to 100
                // %. Example: 3000000 µAh at level 75 gives 3000 * 100 / 75 = 4000, returned as
                // "4000.0". A level or counter of 0 leaves capacity at 0, giving "0.0".
                capacity = Math.round(chargeCounter / 1000.0 * 100 / level);
            }
        }
        return String.valueOf(capacity);
    }
}
