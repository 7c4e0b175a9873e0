package com.garrilix.walk.home.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilix.common.bean.TargetWithdrawResultBean;
import com.garrilix.common.network.ApiClient;

import unnamed.AccountManager;

/** The one-yuan target withdrawal; withdrawResult gets the result, or null when it failed. */
public class LoginViewModel extends ViewModel {
    public final MutableLiveData<TargetWithdrawResultBean> withdrawResult = new MutableLiveData<>();

    public void withdraw() {
        ApiClient.post("withdraw/target", ApiClient.params("uid", AccountManager.getInstance().getUserId()),
                TargetWithdrawResultBean.class, new ApiClient.Listener<TargetWithdrawResultBean>() {
                    @Override
                    public void onSuccess(TargetWithdrawResultBean data, int code, String msg) {
                        withdrawResult.setValue(data);
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                        withdrawResult.setValue(null);
                    }
                });
    }
}
