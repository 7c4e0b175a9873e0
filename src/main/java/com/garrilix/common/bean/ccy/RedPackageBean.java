/*
 * Holds a won packet's balance, message text and gold count, each read through its getter; gold is
 * an int, so it reads 0 when unset.
 */
package com.garrilix.common.bean.ccy;

/** A cash packet won in the answer game. */
public class RedPackageBean {
    /** Account balance in yuan. */
    private String balance;
    private String red_msg;
    private int gold;

    public String getBalance() {
        return balance;
    }

    public String getRed_msg() {
        return red_msg;
    }

    public int getGold() {
        return gold;
    }
}
