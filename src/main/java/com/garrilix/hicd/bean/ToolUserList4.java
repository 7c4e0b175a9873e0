/*
 * A read-only row with private fields and getters, but no setters or constructor. Strings that are
 * never set stay null and id stays 0.
 */
package com.garrilix.hicd.bean;

/** One settings row: id, icon URL, title, target URL (a scheme URL or a web page) and notice. */
public class ToolUserList4 {
    private int id;
    private String img;
    private String text;
    private String url;
    private String notice;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getNotice() {
        return notice;
    }
}
