/*
 * A ProgressBar that is horizontal by default, with its maximum also exposed under another name.
 */
package com.garrilix.walk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar (the entering-account countdown).
 */
public class HorizontalProgressView extends ProgressBar {

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes it a bar even when the layout sets no
        // style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public int getMaxProgress() {
        return getMax();
    }
}
