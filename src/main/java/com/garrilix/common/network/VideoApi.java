/*
 * Both calls go through ApiClient with uid as a form field, so callbacks arrive on the main
 * thread.
 */
package com.garrilix.common.network;

import com.garrilix.common.bean.walk.BatteryChargingVideoBean;

/** The user's favourite charging videos. */
public class VideoApi {

    public interface Callback<T> extends ApiClient.Listener<T> {
    }

    public void fetchFavorites(String uid, Callback<BatteryChargingVideoBean.Result> callback) {
        ApiClient.post("video/favorites", ApiClient.params("uid", uid), BatteryChargingVideoBean.Result.class, callback);
    }

    /** action "1" adds the video to the favourites, "2" removes it. */
    public void updateFavorite(String uid, String videoId, String action, Callback<Object> callback) {
        // Object.class lets Gson read whatever data comes back into maps, lists or primitives;
        // callers need only success or failure.
        ApiClient.post("video/favorite", ApiClient.params("uid", uid, "video_id", videoId, "action", action), Object.class, callback);
    }
}
