/*
 * Creates WifiDetectView with itself as the WifiDetectCallback, so the view calls back into
 * requestDetect and startCheckItems. The host forwards lifecycle calls: onCreate builds the view,
 * onVisible lets it request a check, a granted reward reruns the check, and onDestroy stops the
 * tick loop. The check items come from "wifi/safe", requested with the user id and the current
 * WiFi name.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garrilix.common.bean.walk.WiFiSafeBean;
import com.garrilix.common.network.ApiClient;
import com.garrilix.hicd.utils.NetworkUtils;
import com.garrilix.hicd.view.WifiDetectView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the WiFi safety-check view and serves it: loads the check items from the server and runs
 * the per-item checks, one second per step, until every item has its result.
 */
public class DetectContentPresenter implements WifiDetectCallback {
    private final Activity activity;
    private final WifiDetectView detectView;
    /**
     * The main-thread handler that runs the one-second ticks; onDestroy empties it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DetectContentPresenter(Activity activity, AdController adController, boolean hideBack, boolean isWifiGuide) {
        this.activity = activity;
        this.detectView = new WifiDetectView(activity, this, adController, hideBack, isWifiGuide);
    }

    public void onCreate(Bundle savedInstanceState) {
        detectView.createView(savedInstanceState);
    }

    public View getView() {
        return detectView.getRootView();
    }

    public void onVisible() {
        detectView.tryRequestDetect();
    }

    /** A reward earned from the video runs the check again as an optimisation pass. */
    public void onRewardGranted() {
        detectView.delayedLoadWifiDetect();
    }

    public void onDestroy() {
        // Removes pending ticks first, so none of them reaches a destroyed view.
        handler.removeCallbacksAndMessages(null);
        detectView.onDestroy();
    }

    @Override
    public void requestDetect() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getUserId());
        params.put("ssid", NetworkUtils.getWifiName(activity));
        ApiClient.post("wifi/safe", params, WiFiSafeBean.class, new ApiClient.Listener<WiFiSafeBean>() {
            @Override
            public void onSuccess(WiFiSafeBean data, int code, String msg) {
                if (data != null) {
                    detectView.setSafeData(data.getData());
                }
            }

            @Override
            public void onFailed(boolean serverFailed, int code, String msg) {
                // A failed request is only logged, and the view gets no data.
                LogUtils.d("DetectContentPresenter", "wifi/safe failed: " + code + " " + msg);
            }
        });
    }

    @Override
    public void startCheckItems(List<WiFiSafeBean.SafeListBean> items) {
        // The first tick runs on the next main-loop pass, and later ticks run a second apart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean pending = false;
                int dangerCount = 0;
                for (WiFiSafeBean.SafeListBean item : items) {
                    // Each tick lowers every positive loadTime by one. With loadTimes 1 and 3, the
                    // first tick leaves 0 and 2, and the check ends on the third tick, two seconds
                    // later.
                    if (item.getLoadTime() > 0) {
                        item.setLoadTime(item.getLoadTime() - 1);
                    }
                    pending |= item.getLoadTime() > 0;
                    // Counted afresh on every tick, so the count reported at the end comes from
                    // the final tick.
                    if (!item.isStatus()) {
                        dangerCount++;
                    }
                }
                detectView.updateItems(0, items);
                if (pending) {
                    // Here `this` is the anonymous Runnable, so the same tick is queued again.
                    handler.postDelayed(this, 1000);
                } else {
                    // An empty list, or loadTimes all at 0 or 1, finishes on the first tick with
                    // no delay.
                    SpUtils.putBoolean("KEY_FIRST_DETECT", false);
                    detectView.loadWifiDetectSuccess(dangerCount);
                }
            }
        });
    }
}
