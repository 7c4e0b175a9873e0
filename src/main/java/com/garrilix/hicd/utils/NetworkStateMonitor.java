/*
 * Registers a default-network callback when constructed and keeps it until release(). The
 * callbacks arrive on a ConnectivityManager thread, so each one posts to a main-thread Handler and
 * re-checks the state there before telling the listener. release() drops any posts not yet run and
 * unregisters the callback; the owner must call it when it is done.
 */
package com.garrilix.hicd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import unnamed.ViewStateListener;

/**
 * Watches the default network and tells the listener, on the main thread, 1 when WiFi is usable
 * and 3 when no network is left.
 */
public class NetworkStateMonitor {
    private final ConnectivityManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ConnectivityManager.NetworkCallback networkCallback;

    public NetworkStateMonitor(Context context, ViewStateListener listener) {
        Context app = context.getApplicationContext();
        manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(() -> {
                    // onAvailable for a network that is not WiFi reports nothing.
                    if (NetworkUtils.isWifiConnected(app)) {
                        listener.onStateChanged(1);
                    }
                });
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(() -> {
                    // Losing one network while another is already active stays silent.
                    if (manager.getActiveNetworkInfo() == null) {
                        listener.onStateChanged(3);
                    }
                });
            }
        };
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        manager.unregisterNetworkCallback(networkCallback);
    }
}
