/*
 * Loads the answer game's task list and claims task rewards through ApiClient, publishing each
 * outcome as LiveData for the dialog to observe. loadTaskList turns a reply into a Resource that
 * is success with data, empty, or error. receiveReward posts a claim and publishes the server's
 * result. Both read the user id from AccountManager at call time. Both set values from the
 * listener callbacks, which LiveData.setValue requires to run on the main thread.
 */
package com.garrilix.answer.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilix.common.bean.qcjb.GameTaskBean;
import com.garrilix.common.bean.qcjb.GameTaskResultBean;
import com.garrilix.common.network.ApiClient;
import com.garrilix.common.network.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;

/** The answer game's task lists (tab type "1" and "2") and reward claims. */
public class AnswerHomeViewModel extends ViewModel {
    public final MutableLiveData<Resource<GameTaskBean.Result>> taskListState = new MutableLiveData<>();
    /** The last claimed reward; null after it has been handled. */
    public final MutableLiveData<GameTaskResultBean.Result> takeResult = new MutableLiveData<>();
    /** The last list shown per tab type. */
    public final Map<Integer, List<GameTaskBean.Result.TaskItemBean>> taskMap = new HashMap<>();

    public void loadTaskList(String type) {
        ApiClient.post("game/tasks", ApiClient.params("uid", AccountManager.getInstance().getUserId(), "type", type),
                GameTaskBean.Result.class, new ApiClient.Listener<GameTaskBean.Result>() {
                    @Override
                    public void onSuccess(GameTaskBean.Result data, int code, String msg) {
                        // Null data, a null list and an empty list all count as empty; for
                        // example, a reply whose task list is [] gives Resource.empty(), so its
                        // data never reaches observers.
                        boolean empty = data == null || data.getTaskList() == null || data.getTaskList().isEmpty();
                        taskListState.setValue(empty ? Resource.empty() : Resource.success(data));
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                        // Whatever serverFailed, code and msg say, the result is a bare error
                        // resource.
                        taskListState.setValue(Resource.error());
                    }
                });
    }

    public void receiveReward(String taskId) {
        ApiClient.post("game/task/receive", ApiClient.params("uid", AccountManager.getInstance().getUserId(), "task_id", taskId),
                GameTaskResultBean.Result.class, new ApiClient.Listener<GameTaskResultBean.Result>() {
                    @Override
                    public void onSuccess(GameTaskResultBean.Result data, int code, String msg) {
                        // Null data from the server is published as null as well.
                        takeResult.setValue(data);
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                    }
                });
    }
}
