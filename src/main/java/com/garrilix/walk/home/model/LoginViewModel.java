/*
 * Posts the target withdrawal for the current user and publishes the answer through
 * withdrawResult. Its observe wraps each observer so that the value LiveData replays at
 * registration is dropped.
 */
package com.garrilix.walk.home.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.garrilix.common.bean.TargetWithdrawResultBean;
import com.garrilix.common.network.ApiClient;

import unnamed.AccountManager;

/**
 * The one-yuan target withdrawal; withdrawResult gets the result, or null when it failed. An observer
 * hears only results set after it started observing (one model serves every dialog shown later).
 */
public class LoginViewModel extends ViewModel {
    public final MutableLiveData<TargetWithdrawResultBean> withdrawResult = new MutableLiveData<TargetWithdrawResultBean>() {
        // Counts setValue calls; postValue ends in setValue as well, so posted values are counted
        // too.
        private int results;

        @Override
        public void setValue(TargetWithdrawResultBean value) {
            results++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super TargetWithdrawResultBean> observer) {
            // For example, after two results seen is 2: the replay of the second result is
            // skipped, and the third setValue raises results to 3 and is delivered.
            int seen = results;
            super.observe(owner, value -> {
                if (results > seen) observer.onChanged(value);
            });
        }
    };

    public void withdraw() {
        ApiClient.post("withdraw/target", ApiClient.params("uid", AccountManager.getInstance().getUserId()),
                TargetWithdrawResultBean.class, new ApiClient.Listener<TargetWithdrawResultBean>() {
                    @Override
                    public void onSuccess(TargetWithdrawResultBean data, int code, String msg) {
                        withdrawResult.setValue(data);
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                        // A null counts as a new result like any other, so it reaches every
                        // observer registered before the failure.
                        withdrawResult.setValue(null);
                    }
                });
    }
}
