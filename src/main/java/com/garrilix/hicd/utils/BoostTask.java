/*
 * The task keeps its own list of package names, so later changes to the TaskInfo list never reach
 * doInBackground. Each package is passed to ActivityManager.killBackgroundProcesses on the worker
 * thread, one after another. An empty selection does nothing, and the result is always null.
 */
package com.garrilix.hicd.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.hicd.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Kills the background processes of the checked apps. The checked rows are taken when the task
 * is built, on the caller's thread.
 */
public class BoostTask extends AsyncTask<Void, Void, Void> {
    private final ActivityManager activityManager;
    private final List<String> packages = new ArrayList<>();

    public BoostTask(Context context, List<TaskInfo> tasks) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (TaskInfo task : tasks) {
            if (task.isChecked()) {
                packages.add(task.getPackageName());
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String packageName : packages) {
            activityManager.killBackgroundProcesses(packageName);
        }
        return null;
    }
}
