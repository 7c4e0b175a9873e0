/*
 * data is typed as Object because its shape depends on type, so callers check type before casting
 * it.
 */
package com.garrilix.common.bean.ccy;

/** One section of the settings page: type 5 is the row list (ToolUserData4Bean). */
public class ToolUserList {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
