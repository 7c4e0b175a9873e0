/*
 * Immutable event value: both fields are fixed by the constructor and only read back, so one
 * instance can be shared by every subscriber that receives it.
 */
package com.garrilix.common.bean.walk;

/**
 * Posted on EventBus for each battery broadcast. status is 1 when power is connected, 3 when it is
 * disconnected, and the platform's BATTERY_STATUS_* value for a battery-changed broadcast.
 */
public class BatteryChangeEvent {
    private final boolean batteryChanging;
    private final int status;

    public BatteryChangeEvent(boolean batteryChanging, int status) {
        this.batteryChanging = batteryChanging;
        this.status = status;
    }

    public boolean isBatteryChanging() {
        return batteryChanging;
    }

    public int getStatus() {
        return status;
    }
}
