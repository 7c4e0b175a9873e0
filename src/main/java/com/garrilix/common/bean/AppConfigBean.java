/*
 * Holds the server's start-up config values behind getters. Only rta_is_tx and is_show_zfb_sign_in
 * have setters, so only those two can be changed locally after a load.
 */
package com.garrilix.common.bean;

/** The app config the server answers at start (path "config"). */
public class AppConfigBean {
    /** The user's id: the one the request carried, or a new one when it carried none. */
    private String uid;
    /** Interstitial ad after the battery check. */
    private boolean cpgg_switch;
    /**
     * It has no initializer, so it stays null unless the reply fills it, and callers must check
     * before reading its modes.
     */
    private AdCddnList ad_cddn_list;
    /** True once the one-yuan target withdrawal has been paid. */
    private boolean rta_is_tx;
    /**
     * Kept as a String; no getter here converts it to a number.
     */
    private String rta_money;
    /** Alipay sign-in is needed before the one-yuan withdrawal. */
    private boolean is_show_zfb_sign_in;

    /** Ad modes of the gold dialog: 0 none, 1 reward video, 2 full-screen video, 3 interstitial. */
    public static class AdCddnList {
        /** Mode on the double-gold button. */
        private int cddn_ad_jbjljgtcfb;
        /** Mode when the gold was not doubled. */
        private int cddn_ad_jbjljgtc;

        public int getCddn_ad_jbjljgtcfb() {
            return cddn_ad_jbjljgtcfb;
        }

        public int getCddn_ad_jbjljgtc() {
            return cddn_ad_jbjljgtc;
        }
    }

    public String getUid() {
        return uid;
    }

    public boolean isCpgg_switch() {
        return cpgg_switch;
    }

    public AdCddnList getAd_cddn_list() {
        return ad_cddn_list;
    }

    public boolean getRta_is_tx() {
        return rta_is_tx;
    }

    public void setRta_is_tx(boolean rta_is_tx) {
        this.rta_is_tx = rta_is_tx;
    }

    public String getRta_money() {
        return rta_money;
    }

    public boolean isIs_show_zfb_sign_in() {
        return is_show_zfb_sign_in;
    }

    public void setIs_show_zfb_sign_in(boolean is_show_zfb_sign_in) {
        this.is_show_zfb_sign_in = is_show_zfb_sign_in;
    }
}
