/*
 * Reports this build's version code and a type to the server's "app/update" endpoint. When the
 * answer says a newer version exists, it shows a dialog offering that version. The answer arrives
 * on ApiClient's listener, and only onSuccess acts; a failed request shows nothing.
 */
package com.garrilix.walk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garrilix.common.network.ApiClient;

/** Asks the server for a newer version and offers it in a dialog; nothing is offered when up to date. */
public class AppUpdatePresenter {
    /**
     * The activity whose package is looked up, and which hosts both the dialog and the link that
     * opens.
     */
    private final Activity activity;

    /** The server's answer: whether this version is outdated, and the newer version. */
    static class UpdateInfo {
        boolean update;
        String version_name;
        String url;
        String desc;
    }

    public AppUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(String type) {
        long versionCode = 0;
        try {
            // If the package lookup fails, the request still goes out, with version code 0.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ApiClient.post("app/update", ApiClient.params("version_code", String.valueOf(versionCode), "type", type),
                UpdateInfo.class, new ApiClient.Listener<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo info, int code, String msg) {
                        // No dialog is shown when there is no answer, when the server says this
                        // version is current, or when the activity is closing, because a dialog
                        // needs a live window.
                        if (info == null || !info.update || activity.isFinishing() || activity.isDestroyed()) return;
                        new AlertDialog.Builder(activity)
                                .setTitle("发现新版本 v" + info.version_name)
                                .setMessage(info.desc)
                                .setPositiveButton("立即更新", (dialog, which) ->
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url))))
                                .setNegativeButton("以后再说", null)
                                .show();
                    }

                    @Override
                    public void onFailed(boolean serverFailed, int code, String msg) {
                    }
                });
    }
}
