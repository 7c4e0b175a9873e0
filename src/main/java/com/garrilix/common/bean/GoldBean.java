/*
 * Holds the double-gold reply as read-only data, since both fields have only getters.
 */
package com.garrilix.common.bean;

/** Result of the double-gold request: code 200 is success, msg the server's text. */
public class GoldBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
