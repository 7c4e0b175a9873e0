/*
 * Draws the scan screen itself in onDraw and uses two TextView children for the actions. State
 * lives in fields that callers change before a redraw: scanAngle from the endless animator,
 * present and caption for the text, and lift for the icon's height. The expected order is
 * startAnimation, setPresent during the scan, setFinalCount then finishScan (or showActions from a
 * subclass), and launchAnimation after the start button's callback. stopScan runs on finish and on
 * detach, so the endless animator does not outlive the view.
 */
package com.garrilix.hicd.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.hicd.bean.TaskInfo;

import java.util.List;

import unnamed.ScanListener;

/**
 * The boost scan: a rotating scan arc around a number (scan progress, then the apps found) with a
 * rocket above it. When the scan is done, "查看详情" and "一键加速" appear; the launch animation
 * names each selected app in turn while the rocket lifts off.
 */
public class RocketScanView extends FrameLayout {

    public interface RocketScanListener {
        void onStartScan();

        void onDetailShown();
    }

    /**
     * Shared by onDraw and drawIcon; each draw sets the style, colour and size it needs first, and
     * a subclass's drawIcon receives the paint in FILL style.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final TextView detailButton;
    private final TextView startButton;
    private RocketScanListener listener;
    private ValueAnimator scanAnimator;
    private String present = "0";
    protected String caption = "正在扫描";
    private String finalCount = "0";
    /**
     * Degrees added to the arc's start, running 0..360 once per scan turn.
     */
    private float scanAngle;
    /** 0 on the pad, 1 when the rocket has left the view. */
    protected float lift;

    public RocketScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        // This button hides the whole view before it tells the listener.
        detailButton = button("查看详情", Gravity.BOTTOM | Gravity.START, v -> {
            setVisibility(GONE);
            if (listener != null) listener.onDetailShown();
        });
        startButton = button("一键加速", Gravity.BOTTOM | Gravity.END, v -> {
            if (listener != null) listener.onStartScan();
        });
    }

    private TextView button(String text, int gravity, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        // 12 dp in pixels: with density 3 the padding is 36 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // Hidden until showActions; as children the buttons draw over the ring, since children are
        // drawn after onDraw.
        view.setVisibility(GONE);
        view.setOnClickListener(click);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setSetViewStatus(RocketScanListener listener) {
        this.listener = listener;
    }

    /** Starts the endless scan rotation. */
    public void startAnimation() {
        // Cancels any running rotation first, so repeated calls never leave two animators driving
        // scanAngle.
        stopScan();
        scanAnimator = ValueAnimator.ofFloat(0f, 360f);
        scanAnimator.setDuration(1200);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(animation -> {
            scanAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        scanAnimator.start();
    }

    public void setPresent(String present) {
        this.present = present;
        invalidate();
    }

    public void setFinalCount(String finalCount) {
        // No redraw here: the value is read only when finishScan builds the caption, so it must be
        // set before that call.
        this.finalCount = finalCount;
    }

    /** Scan done: the number shows the apps found and the two actions appear. */
    public void finishScan() {
        caption = "发现" + finalCount + "个应用可加速";
        showActions();
    }

    protected void showActions() {
        stopScan();
        detailButton.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        invalidate();
    }

    private void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    /**
     * Names each selected app for stepMillis while the rocket lifts, then calls done.onStop() on
     * the main thread.
     */
    public void launchAnimation(List<TaskInfo> selected, int stepMillis, ScanListener done) {
        detailButton.setVisibility(GONE);
        startButton.setVisibility(GONE);
        final int count = selected.size();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // At least one step, so an empty selection still lifts the rocket over stepMillis.
        animator.setDuration((long) stepMillis * Math.max(1, count));
        animator.addUpdateListener(animation -> {
            lift = animation.getAnimatedFraction();
            if (count > 0) {
                // Example: with 4 apps and lift 0.6 the index is 2, so the number shows 2 and the
                // caption names the third app; at lift 1.0 the index is clamped to 3 and the
                // number shows 1.
                int index = Math.min(count - 1, (int) (lift * count));
                present = String.valueOf(count - index);
                caption = "正在清理 " + selected.get(index).getTitle();
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                present = "0";
                caption = "清理完成";
                invalidate();
                done.onStop();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A margin of 48 dp is kept around the ring, so a view under 96 dp on either side draws
        // nothing of its own, though the buttons still draw.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 48 * density;
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        paint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angle 0 points right, so subtracting 90 starts the 90-degree arc at the top when
        // scanAngle is 0, and the arc then turns clockwise.
        canvas.drawArc(ring, scanAngle - 90, 90, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40 * density);
        canvas.drawText(present, cx, cy + 14 * density, paint);
        paint.setTextSize(14 * density);
        canvas.drawText(caption, cx, cy + 40 * density, paint);
        // The icon starts radius/2 above the centre and rises by lift * (cy + radius). Example: a
        // 400 px square at density 1 has cy 200 and radius 152, so the icon starts at y 124 and
        // ends at 124 - 352 = -228, above the view's top edge.
        drawIcon(canvas, cx, cy - radius / 2f - lift * (cy + radius), 16 * density);
    }

    /** The rocket: a nose cone on a body with two fins, centred on (cx, cy). */
    protected void drawIcon(Canvas canvas, float cx, float cy, float size) {
        paint.setColor(Color.WHITE);
        // A new Path is built each frame; the five points span 2 * size in each direction, from
        // the nose at cy - size to the fins at cy + size.
        Path rocket = new Path();
        rocket.moveTo(cx, cy - size);
        rocket.lineTo(cx + size / 2, cy);
        rocket.lineTo(cx + size, cy + size);
        rocket.lineTo(cx - size, cy + size);
        rocket.lineTo(cx - size / 2, cy);
        rocket.close();
        canvas.drawPath(rocket, paint);
    }
}
