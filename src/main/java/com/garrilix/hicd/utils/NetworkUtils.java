/*
 * Static readings of the phone's WiFi and addresses. WifiManager supplies the SSID, the signal and
 * the DHCP gateway, ConnectivityManager tells whether WiFi carries the active network, and the
 * Java interface list supplies the local IPv4 address. Every call reads fresh from the system;
 * nothing is cached.
 */
package com.garrilix.hicd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * WiFi and IP readings of this phone.
 */
public class NetworkUtils {

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfo getWifiInfo(Context context) {
        return wifiManager(context).getConnectionInfo();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A connected mobile network with WiFi idle gives false, and so does having no active
        // network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The SSID without the quotes the platform puts around it; "" when unknown. */
    public static String getWifiName(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // The length check keeps a lone quote from becoming substring(1, 0); an SSID reported as
        // "Lab" in quotes comes back as Lab.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Signal strength of the current WiFi on a 0..100 scale. */
    public static int getWifiSignal(Context context) {
        WifiInfo info = getWifiInfo(context);
        // calculateSignalLevel with 101 levels maps the RSSI onto 0..100; without a WifiInfo the
        // result is 0.
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 101);
    }

    /** The router's IPv4 address from the DHCP lease. */
    public static String getGatewayIp(Context context) {
        int gateway = wifiManager(context).getDhcpInfo().gateway;
        return (gateway & 0xff) + "." + (gateway >> 8 & 0xff) + "." + (gateway >> 16 & 0xff) + "." + (gateway >> 24 & 0xff);
    }

    /** This phone's first non-loopback IPv4 address, or "" when it has none. */
    public static String getLocalIp() {
        try {
            // Interfaces are searched in the order the system lists them, so with WiFi and mobile
            // both up the address may belong to either; any exception ends the search with "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
