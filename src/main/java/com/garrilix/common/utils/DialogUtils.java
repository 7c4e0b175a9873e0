/*
 * Makes a fresh XPopup.Builder each call, so settings on one builder never carry over to the next
 * popup.
 */
package com.garrilix.common.utils;

import android.content.Context;

import com.lxj.xpopup.XPopup;

public final class DialogUtils {

    private DialogUtils() {
    }

    /** A popup builder for the given activity. */
    public static XPopup.Builder builder(Context context) {
        return new XPopup.Builder(context);
    }
}
