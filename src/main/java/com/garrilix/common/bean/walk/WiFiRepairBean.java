/*
 * Immutable record fixed in one step by its constructor; getters expose ssid and state, and time
 * is kept alongside them.
 */
package com.garrilix.common.bean.walk;

/** Record that a WiFi network was repaired: its name, the time, and the state (1 = repaired). */
public class WiFiRepairBean {
    private final String ssid;
    private final long time;
    private final int state;

    public WiFiRepairBean(String ssid, long time, int state) {
        this.ssid = ssid;
        this.time = time;
        this.state = state;
    }

    public String getSsid() {
        return ssid;
    }

    public int getState() {
        return state;
    }
}
