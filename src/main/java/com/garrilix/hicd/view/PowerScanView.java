/*
 * Reuses RocketScanView's ring, number, buttons and launch lift, and changes only the caption
 * texts and the icon it draws. The caller fills in the number through setPresent. showTemperature
 * only swaps the caption. Unlike finishScan, showScanResults shows the buttons and keeps whatever
 * caption is current.
 */
package com.garrilix.hicd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The power-saving scan: the boost scan's circle with a thermometer in place of the rocket. After
 * the scan the number shows the battery temperature.
 */
public class PowerScanView extends RocketScanView {

    public interface PowerScanListener extends RocketScanListener {
    }

    public PowerScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        caption = "正在分析耗电应用";
    }

    /** The number now shows the battery temperature in ℃. */
    public void showTemperature() {
        caption = "当前电池温度(℃)";
        invalidate();
    }

    /** Scan done: the two actions appear. */
    public void showScanResults() {
        showActions();
    }

    @Override
    protected void drawIcon(Canvas canvas, float cx, float cy, float size) {
        paint.setColor(Color.WHITE);
        // The stem is size/2 wide and runs from cy - size down to the bulb's centre, where a bulb
        // of radius size/2 sits; paint is still in FILL style from onDraw.
        canvas.drawRoundRect(cx - size / 4, cy - size, cx + size / 4, cy + size / 2, size / 4, size / 4, paint);
        canvas.drawCircle(cx, cy + size / 2, size / 2, paint);
    }
}
