/*
 * Read-only view of one finished withdrawal: the amount, two tip texts, the button text, the
 * waiter_url link and the calendar-reminder flag, all without setters. Booleans default to false
 * and strings to null when the source leaves them out.
 */
package com.garrilix.common.bean.walk;

/** A finished withdrawal as the success dialog shows it. */
public class WithdrawResult {
    /** 2 Alipay, otherwise WeChat. */
    private int payType;
    private String money;
    private String withdraw_tips1;
    private String withdraw_tips2;
    /** A large withdrawal, finished through customer service at waiter_url. */
    private boolean is_big;
    private String detx_btn_text;
    private String waiter_url;
    private boolean showCalendarRemind;

    public int getPayType() {
        return payType;
    }

    public String getMoney() {
        return money;
    }

    public String getWithdraw_tips1() {
        return withdraw_tips1;
    }

    public String getWithdraw_tips2() {
        return withdraw_tips2;
    }

    public boolean isIs_big() {
        return is_big;
    }

    public String getDetx_btn_text() {
        return detx_btn_text;
    }

    public String getWaiter_url() {
        return waiter_url;
    }

    public boolean isShowCalendarRemind() {
        return showCalendarRemind;
    }
}
