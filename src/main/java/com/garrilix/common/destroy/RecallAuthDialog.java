/*
 * A static helper that shows a platform AlertDialog; cancel only dismisses it, while confirm
 * clears AccountManager's account and then asks AppManager to exit.
 */
package com.garrilix.common.destroy;

import android.app.Activity;
import android.app.AlertDialog;

import com.garrilix.common.app.AppManager;

import unnamed.AccountManager;

/**
 * Asks whether to withdraw the authorisation; on confirm the account is forgotten and the app
 * closes.
 */
public final class RecallAuthDialog {

    private RecallAuthDialog() {
    }

    public static void show(Activity activity) {
        // A null or finishing activity can no longer host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("撤回授权")
                .setMessage("撤回授权后将清除账号信息并退出应用，确定撤回吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    AccountManager.getInstance().clear();
                    AppManager.getInstance().exitApp();
                })
                .show();
    }
}
