/*
 * Immutable once built: both kept values are final and have only getters.
 */
package com.garrilix.common.bean.qcjb;

/** A bottom ad of a popup: whether to show it and its slot name (the third value, an ad id, is not used). */
public class BottomADParam {
    private final boolean show;
    private final String adName;

    public BottomADParam(boolean show, String adName, String adId) {
        this.show = show;
        this.adName = adName;
    }

    public boolean isShow() {
        return show;
    }

    public String getAdName() {
        return adName;
    }
}
