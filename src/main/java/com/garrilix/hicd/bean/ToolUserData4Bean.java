/*
 * Has private fields with getters and no setters. Both lists stay null unless code writes the
 * fields directly, so callers must handle null.
 */
package com.garrilix.hicd.bean;

import com.garrilix.common.bean.walk.HomeMeFeatures;

import java.util.ArrayList;

/** Section type 5 of the settings page: its rows, and the about list the account page shows. */
public class ToolUserData4Bean {
    private ArrayList<ToolUserList4> list;
    private ArrayList<HomeMeFeatures.DataBean.ListBean> aboutList_setting;

    public ArrayList<ToolUserList4> getList() {
        return list;
    }

    public ArrayList<HomeMeFeatures.DataBean.ListBean> getAboutList_setting() {
        return aboutList_setting;
    }
}
