/*
 * Writes millis straight into SCREEN_OFF_TIMEOUT with no range check, so 60000 means one minute; a
 * refused write is printed and changes nothing.
 */
package com.garrilix.hicd.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The system screen-off timeout.
 */
public class ScreenTimeoutUtils {

    public static void setScreenTimeout(Context context, int millis) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
        } catch (SecurityException e) {
            // Needs the write-settings grant, which SwitchPowerModelFragment asks for first.
            e.printStackTrace();
        }
    }
}
