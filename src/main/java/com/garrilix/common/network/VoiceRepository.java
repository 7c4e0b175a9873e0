/*
 * Each fetchVoices call posts uid to voice/list once; the parsed Result or the failure reaches
 * callback on the main thread.
 */
package com.garrilix.common.network;

import com.garrilix.common.bean.walk.BatteryChargingVoiceBean;

/** Loads the charging voices. */
public class VoiceRepository {

    public interface Callback<T> extends ApiClient.Listener<T> {
    }

    public void fetchVoices(String uid, Callback<BatteryChargingVoiceBean.Result> callback) {
        ApiClient.post("voice/list", ApiClient.params("uid", uid), BatteryChargingVoiceBean.Result.class, callback);
    }
}
