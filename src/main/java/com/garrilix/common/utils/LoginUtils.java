/*
 * Login state is derived each time: a null or empty stored user id counts as logged out.
 */
package com.garrilix.common.utils;

import android.text.TextUtils;

import unnamed.AccountManager;

public final class LoginUtils {

    private LoginUtils() {
    }

    /** True when a user id is stored. */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserId());
    }
}
