/*
 * Answers every request through the AdCallback given at construction.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

// Part of the ad-SDK stand-in: the banner-ad request of the WiFi check screen; no ad network is
// reachable, so every request answers "no fill" on the main thread.
public class WifiSafeReporter {
    private final AdCallback callback;

    public WifiSafeReporter(AdCallback callback) {
        this.callback = callback;
    }

    public void request(String userId, String position) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(-1, "no banner ad for position " + position));
    }
}
