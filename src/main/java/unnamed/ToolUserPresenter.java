/*
 * Posts the current user id to tool/user and lets ApiClient hand the parsed ToolUserResultBean
 * straight to the given RequestCallback; the context is not kept.
 */
package unnamed;

import android.content.Context;

import com.garrilix.common.bean.ccy.ToolUserResultBean;
import com.garrilix.common.network.ApiClient;
import com.garrilix.common.network.RequestManager;

/** Loads the settings page's sections. */
public class ToolUserPresenter {
    private final RequestManager.RequestCallback callback;

    public ToolUserPresenter(Context context, RequestManager.RequestCallback callback) {
        this.callback = callback;
    }

    public void requestData() {
        // The user id is read from AccountManager at each call, not at construction.
        ApiClient.post("tool/user", ApiClient.params("uid", AccountManager.getInstance().getUserId()), ToolUserResultBean.class, callback);
    }
}
