/*
 * A settings row built from R.layout.bar_view. Callers set the left text, reach the right text
 * view directly, and show or hide the arrow and the bottom line.
 */
package com.garrilix.walk.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.walk.R;

/**
 * A settings row: left text, right text, right arrow and a bottom line.
 */
public class BarView extends FrameLayout {
    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightImageView;
    private final View line;

    public BarView(Context context) {
        super(context);
        // Inflates the layout into this view itself, so the four lookups below find its children;
        // the layout must hold these ids.
        inflate(context, R.layout.bar_view, this);
        leftTextView = findViewById(R.id.barLeftTv);
        rightTextView = findViewById(R.id.barRightTv);
        rightImageView = findViewById(R.id.barRightIv);
        line = findViewById(R.id.barLine);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightImageView(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden arrow takes no space.
        rightImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLine(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }
}
