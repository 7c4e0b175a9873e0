/*
 * Carries the withdrawn money as text through a single getter.
 */
package com.garrilix.common.bean;

/** Result of the one-yuan target withdrawal. */
public class TargetWithdrawResultBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
