/*
 * Sends the user id, did and extra to "gold/double", and maps ApiClient's answer onto the
 * ViewDataCallback's two methods.
 */
package unnamed;

import com.garrilix.common.bean.GoldBean;
import com.garrilix.common.network.ApiClient;

/** Asks the server to double the gold of a draw; the callback gets the bean with its own code (200 = doubled). */
public class DoubleGoldRequest {
    private final ViewDataCallback<GoldBean> callback;

    public DoubleGoldRequest(ViewDataCallback<GoldBean> callback) {
        this.callback = callback;
    }

    public void request(String userId, String did, String extra) {
        ApiClient.post("gold/double", ApiClient.params("uid", userId, "did", did, "extra", extra), GoldBean.class,
                new ApiClient.Listener<GoldBean>() {
                    @Override
                    public void onSuccess(GoldBean data, int code, String msg) {
                        // When there is a bean, its own code is passed; without one, the transport
                        // code is used instead.
                        callback.onSuccess(data, data == null ? code : data.getCode());
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                        // The message comes first here and the code second, the reverse of the
                        // listener's order.
                        callback.onError(msg, code);
                    }
                });
    }
}
