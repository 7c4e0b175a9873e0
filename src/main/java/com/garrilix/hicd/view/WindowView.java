/*
 * A bare RelativeLayout with only the code constructor that takes a context.
 */
package com.garrilix.hicd.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class WindowView extends RelativeLayout {
    public WindowView(Context context) {
        super(context);
    }
}
