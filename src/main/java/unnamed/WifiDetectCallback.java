/*
 * Two calls a host implements: one receives the list of safety check items, the other starts
 * detection.
 */
package unnamed;

import com.garrilix.common.bean.walk.WiFiSafeBean;

import java.util.List;

/**
 * What WifiDetectView asks of its host: fetch the check items, and run the per-item checks.
 */
public interface WifiDetectCallback {
    void startCheckItems(List<WiFiSafeBean.SafeListBean> items);

    void requestDetect();
}
