/*
 * Posts the stored user id to "charge/phone", expecting a ChargePhoneResultBean, and hands the
 * result to the callback given at construction.
 */
package unnamed;

import android.content.Context;

import com.garrilix.common.bean.ChargePhoneResultBean;
import com.garrilix.common.network.ApiClient;
import com.garrilix.common.network.RequestManager;

/** Loads the charge page's data. */
public class ChargePhonePresenter {
    private final RequestManager.RequestCallback callback;

    public ChargePhonePresenter(Context context, RequestManager.RequestCallback callback) {
        this.callback = callback;
    }

    public void load() {
        ApiClient.post("charge/phone", ApiClient.params("uid", AccountManager.getInstance().getUserId()), ChargePhoneResultBean.class, callback);
    }
}
