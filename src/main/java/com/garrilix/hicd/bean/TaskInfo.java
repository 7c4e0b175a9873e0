package com.garrilix.hicd.bean;

/**
 * One installed app found by AppScanTask. The checked flag (spelled as its callers spell it) marks
 * the rows BoostTask cleans.
 */
public class TaskInfo {
    private final String title;
    private final String packageName;
    private boolean chceked;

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

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }
}
