/*
 * A LinearLayoutManager built from a context alone, so vertical and not reversed, with nothing
 * added.
 */
package com.garrilix.hicd.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }
}
