/*
 * Carries one value, the dcbh_url text, read through its getter.
 */
package com.garrilix.common.bean;

/** Data of the charge page. */
public class ChargePhoneResultBean {
    private String dcbh_url;

    public String getDcbh_url() {
        return dcbh_url;
    }
}
