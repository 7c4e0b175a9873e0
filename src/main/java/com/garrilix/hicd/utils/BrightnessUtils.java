/*
 * Clamps the percent, turns it into a 0..1 window brightness and also writes it to system settings
 * on the 0..255 scale.
 */
package com.garrilix.hicd.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness in percent (0..100): applied to the activity's window at once and, where the
 * app may write system settings, stored as the manual system brightness.
 */
public class BrightnessUtils {

    public static void setBrightness(Context context, float percent) {
        // Example: 40 gives 0.4 for the window and Math.round(0.4 * 255) = 102 for the setting;
        // 150 is clamped to 1.0 and 255.
        float value = Math.max(0f, Math.min(100f, percent)) / 100f;
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = value;
            ((Activity) context).getWindow().setAttributes(params);
        }
        try {
            // The mode is switched to manual before the level is written, so adaptive brightness
            // does not override the stored level; a SecurityException on either write skips the
            // rest.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(value * 255));
        } catch (SecurityException e) {
            // Without the write-settings grant only the window keeps the new brightness.
            e.printStackTrace();
        }
    }
}
