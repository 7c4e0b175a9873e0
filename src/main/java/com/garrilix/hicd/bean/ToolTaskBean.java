/*
 * Immutable: all three values are set in the constructor and are only read back through getters.
 */
package com.garrilix.hicd.bean;

/**
 * One row of the charge page's task grid: icon, title and description.
 */
public class ToolTaskBean {
    private final int iconRes;
    private final String content;
    private final String des;

    public ToolTaskBean(int iconRes, String content, String des) {
        this.iconRes = iconRes;
        this.content = content;
        this.des = des;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getContent() {
        return content;
    }

    public String getDes() {
        return des;
    }
}
