/*
 * Returns the empty string for any context, so appending the suffix leaves a notice as it is.
 */
package com.garrilix.common.utils;

import android.content.Context;

public final class NoticeTextUtils {

    private NoticeTextUtils() {
    }

    /** Text shown after a settings row's notice; the rows from the server carry their whole notice, so it is empty. */
    public static String getNoticeSuffix(Context context) {
        return "";
    }
}
