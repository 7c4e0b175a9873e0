/*
 * Carries one flag, safe, set once by the constructor and never changed.
 */
package com.garrilix.common.event;

/**
 * Posted on EventBus when the WiFi check has ended clean, or will not run for want of WiFi.
 */
public class WifiSafeStateEvent {

    private final boolean safe;

    public WifiSafeStateEvent(boolean safe) {
        this.safe = safe;
    }
}
