/*
 * Holds the settings page's section list plus a separate aboutList_setting of HomeMeFeatures list
 * entries. Callers walk list and branch on each ToolUserList type.
 */
package com.garrilix.common.bean.ccy;

import com.garrilix.common.bean.walk.HomeMeFeatures;

import java.util.List;

/** The settings page (path "tool/user"): its sections, each with a type and its own data. */
public class ToolUserResultBean {
    private List<HomeMeFeatures.DataBean.ListBean> aboutList_setting;
    private List<ToolUserList> list;

    public List<HomeMeFeatures.DataBean.ListBean> getAboutList_setting() {
        return aboutList_setting;
    }

    public List<ToolUserList> getList() {
        return list;
    }
}
