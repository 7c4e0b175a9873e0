/*
 * Stores each WiFiRepairBean as Gson JSON in SpUtils under a key made from a fixed prefix plus the
 * SSID, and reads it back to tell whether that network counts as repaired.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.garrilix.common.bean.walk.WiFiRepairBean;
import com.google.gson.Gson;

/**
 * Remembers which WiFi networks were repaired, one record per SSID in SpUtils.
 */
public class WifiRepairManager {
    private static final String KEY_PREFIX = "KEY_WIFI_REPAIR_";
    private final Gson gson = new Gson();

    public WifiRepairManager(Context context) {
    }

    public boolean isRepaired(String ssid) {
        String json = SpUtils.getString(KEY_PREFIX + ssid, "");
        // True only when a record exists and its state is 1; saving again for the same SSID
        // overwrites the earlier record.
        return !TextUtils.isEmpty(json) && gson.fromJson(json, WiFiRepairBean.class).getState() == 1;
    }

    public void saveRepair(WiFiRepairBean bean) {
        SpUtils.putString(KEY_PREFIX + bean.getSsid(), gson.toJson(bean));
    }
}
