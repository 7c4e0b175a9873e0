package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks for the banner ads of a slot of the WiFi check screen. Ads are not served here (there is
 * no ad network), so every request answers "no fill" on the main thread.
 */
public class WifiSafeReporter {
    private final AdCallback callback;

    public WifiSafeReporter(AdCallback callback) {
        this.callback = callback;
    }

    public void request(String userId, String position) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(-1, "no banner ad for position " + position));
    }
}
