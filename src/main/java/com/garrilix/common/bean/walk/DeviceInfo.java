/*
 * Pairs a device's IP with its name in two public mutable fields that the constructor sets.
 */
package com.garrilix.common.bean.walk;

/** A device on the WiFi network. */
public class DeviceInfo {
    public String mIp;
    public String mDeviceName;

    public DeviceInfo(String ip, String deviceName) {
        this.mIp = ip;
        this.mDeviceName = deviceName;
    }
}
