/*
 * Tells app scheme URLs apart from web links and pulls the action name out of them.
 */
package com.garrilix.walk.utils;

import android.text.TextUtils;

/**
 * App scheme URLs of the settings rows, e.g. "hicd://setMeal": any scheme other than http(s).
 */
public class UrlSchemeUtils {

    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        int index = url.indexOf("://");
        // An index of 0 means an empty scheme, as in "://x", which does not count as a scheme URL.
        if (index <= 0) return false;
        String scheme = url.substring(0, index).toLowerCase();
        return !scheme.equals("http") && !scheme.equals("https");
    }

    /**
     * The action is the part right after "://", up to '/', '?' or '#'.
     */
    public static String getAction(String url) {
        if (!isSchemeUrl(url)) return "";
        String rest = url.substring(url.indexOf("://") + 3);
        for (char end : new char[]{'/', '?', '#'}) {
            int index = rest.indexOf(end);
            if (index >= 0) rest = rest.substring(0, index);
        }
        return rest;
    }
}
