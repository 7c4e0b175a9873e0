/*
 * Posts the stored user id to "tool/list", asking for a ChargeMinToolBean; the answer or the
 * failure goes straight to the callback given at construction.
 */
package unnamed;

import android.content.Context;

import com.garrilix.common.bean.walk.ChargeMinToolBean;
import com.garrilix.common.network.ApiClient;
import com.garrilix.common.network.RequestManager;

/** Loads the tools page's tool list. */
public class ChargeMinToolPresenter {
    private final RequestManager.RequestCallback callback;

    public ChargeMinToolPresenter(Context context, RequestManager.RequestCallback callback) {
        this.callback = callback;
    }

    public void requestData() {
        ApiClient.post("tool/list", ApiClient.params("uid", AccountManager.getInstance().getUserId()), ChargeMinToolBean.class, callback);
    }
}
