/*
 * Title and package name are fixed when the object is created. checked is the only mutable field,
 * and the selection list flips it.
 */
package com.garrilix.hicd.bean;

/**
 * One installed app found by AppScanTask. The checked flag marks the rows BoostTask cleans.
 */
public class TaskInfo {
    private final String title;
    private final String packageName;
    /**
     * Starts false, so no app is selected until the user ticks it.
     */
    private boolean checked;

    public TaskInfo(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
