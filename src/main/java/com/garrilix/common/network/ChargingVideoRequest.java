/*
 * request() sends uid and type as form fields to video/list; the parsed Result or the failure
 * reaches callback on the main thread.
 */
package com.garrilix.common.network;

import com.garrilix.common.bean.walk.BatteryChargingVideoBean;

/** Loads the charging-animation videos: type "1" the hot list, "2" the newest. */
public class ChargingVideoRequest {

    public abstract static class Callback<T> implements ApiClient.Listener<T> {
    }

    public void request(String uid, String type, Callback<BatteryChargingVideoBean.Result> callback) {
        ApiClient.post("video/list", ApiClient.params("uid", uid, "type", type), BatteryChargingVideoBean.Result.class, callback);
    }
}
