/*
 * A GridLayoutManager exposing only the context-and-span-count constructor and adding no behaviour
 * of its own.
 */
package com.garrilix.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
