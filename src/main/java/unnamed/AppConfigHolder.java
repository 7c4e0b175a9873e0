/*
 * Each load posts the stored user id to "config". A non-null answer replaces the shared config,
 * and also the stored user id when it carries a uid. The callback hears success even when the
 * answer held no data.
 */
package unnamed;

import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.network.ApiClient;

/**
 * Loads the app config from the server into {@link AppConfigModel}, keeps the user id it gives,
 * and reports to the callback: a server refusal hands on its message ("exit", "reLoad"), a failed
 * request its error.
 */
public class AppConfigHolder {
    /**
     * Not final: release sets it to null, and both listener methods check it before calling it.
     */
    private ResultCallback callback;

    public AppConfigHolder(ResultCallback callback) {
        this.callback = callback;
    }

    public void load() {
        ApiClient.post("config", ApiClient.params("uid", AccountManager.getInstance().getUserId()), AppConfigBean.class,
                new ApiClient.Listener<AppConfigBean>() {
                    @Override
                    public void onSuccess(AppConfigBean data, int code, String msg) {
                        if (data != null) {
                            AppConfigModel.mAppConfigBean = data;
                            if (data.getUid() != null) AccountManager.getInstance().setUserId(data.getUid());
                        }
                        if (callback != null) callback.onSuccess(code, msg);
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                        // serverFailed is not passed on; the callback gets only the code and the
                        // message.
                        if (callback != null) callback.onFail(code, msg);
                    }
                });
    }

    /** The answer that arrives after this is dropped. */
    public void release() {
        callback = null;
    }
}
