/*
 * A SwitchCompat that adds no behaviour; its two constructors allow creation from code and from
 * layout files.
 */
package com.garrilix.walk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The on/off switch of the sign-in reminder.
 */
public class SmallTrackSwitch extends SwitchCompat {

    public SmallTrackSwitch(Context context) {
        super(context);
    }

    public SmallTrackSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
