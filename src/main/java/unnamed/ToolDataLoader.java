/*
 * Posts uid and type to user/me and flattens the answer into one row list for ToolUserView;
 * failures go to showMessage with the server's message and code.
 */
package unnamed;

import com.garrilix.common.bean.walk.HomeMeFeatures;
import com.garrilix.common.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/** Loads the "me" page: its feature rows followed by the user header, as one list for the view. */
public class ToolDataLoader {
    private final ToolUserView view;

    public ToolDataLoader(ToolUserView view) {
        this.view = view;
    }

    public void requestData(String userId, String type) {
        ApiClient.post("user/me", ApiClient.params("uid", userId, "type", type), HomeMeFeatures.DataBean.class,
                new ApiClient.Listener<HomeMeFeatures.DataBean>() {
                    @Override
                    public void onSuccess(HomeMeFeatures.DataBean data, int code, String msg) {
                        // A null body reaches neither renderTaskList nor showMessage, so the view
                        // is left as it was.
                        if (data == null) return;
                        // Feature rows come first and the info header is appended last; for
                        // example, three features and an info give four rows with the header at
                        // index 3. A null list or null info is left out.
                        List<Object> rows = new ArrayList<>();
                        if (data.getList() != null) rows.addAll(data.getList());
                        if (data.getInfo() != null) rows.add(data.getInfo());
                        view.renderTaskList(rows, code);
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                        view.showMessage(msg, code);
                    }
                });
    }
}
