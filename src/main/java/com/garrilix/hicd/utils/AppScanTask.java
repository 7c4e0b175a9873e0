/*
 * Lists the installed apps that are neither system apps nor this app, and builds a TaskInfo for
 * each from its label and package name. doInBackground does the PackageManager work on a worker
 * thread and calls publishProgress once for each app it keeps. onProgressUpdate then hands the
 * listener one label at a time on the main thread, and onPostExecute hands over the whole list.
 * The listener is used without a null check, and the context comes from
 * AppContextHolder.appContext, so both must be set before execute().
 */
package com.garrilix.hicd.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.garrilix.common.app.AppContextHolder;
import com.garrilix.hicd.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed user apps (not system apps, not this app) in the background. Each app's
 * label is reported on the main thread as it is found; the full list arrives at the end.
 */
public class AppScanTask extends AsyncTask<Void, String, List<TaskInfo>> {

    public interface AppScanListener {
        void onProgress(String name);

        void onFinished(List<TaskInfo> resultList);
    }

    private final AppScanListener listener;

    public AppScanTask(AppScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<TaskInfo> doInBackground(Void... voids) {
        Context context = AppContextHolder.appContext;
        PackageManager pm = context.getPackageManager();
        List<TaskInfo> result = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The FLAG_SYSTEM test drops preinstalled apps, including updated ones, because an
            // update keeps the flag; the package-name comparison drops this app.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            String label = String.valueOf(info.loadLabel(pm));
            result.add(new TaskInfo(label, info.packageName));
            publishProgress(label);
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(String... names) {
        listener.onProgress(names[0]);
    }

    @Override
    protected void onPostExecute(List<TaskInfo> result) {
        listener.onFinished(result);
    }
}
