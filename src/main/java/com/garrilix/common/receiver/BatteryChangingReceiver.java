/*
 * Maps three broadcast actions onto one status int and posts one BatteryChangeEvent with
 * batteryChanging true; any other action returns without posting. No state is kept between
 * broadcasts.
 */
package com.garrilix.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.garrilix.common.bean.walk.BatteryChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the battery broadcasts into a BatteryChangeEvent on EventBus. Status: 1 when power is
 * connected, 3 when it is disconnected, and the platform's BATTERY_STATUS_* value for a
 * battery-changed broadcast (2 = charging).
 */
public class BatteryChangingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int status;
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            status = 1;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            status = 3;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A battery-changed intent lacking the status extra gives BATTERY_STATUS_UNKNOWN.
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        } else {
            return;
        }
        // EventBus.getDefault() is the process-wide bus, so every registered BatteryChangeEvent
        // subscriber receives it.
        EventBus.getDefault().post(new BatteryChangeEvent(true, status));
    }
}
