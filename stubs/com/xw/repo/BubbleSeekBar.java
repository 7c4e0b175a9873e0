// Stand-in for BubbleSeekBar (com.xw.repo): a 0-100 seek bar that shows its value in a bubble over the thumb while dragged.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    /**
     * The XML attributes are ignored in this stub, so range and colors stay fixed; BubbleSeekBar
     * reads its range and colors from them.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float progress, boolean fromUser) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(this.progress), this.progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    /** Leaves room for the bubble above the thumb: 3 radii up, 1.8 radii wide. */
    private float thumbRadius() {
        return Math.min(8 * density, getHeight() / 6f);
    }

    private float thumbX() {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        return start + (end - start) * progress / MAX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float y = getHeight() - getPaddingBottom() - r;
        float x = thumbX();
        int color = isEnabled() ? 0xFF44D7B6 : 0xFFAAAAAA;
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(x, y, getWidth() - getPaddingRight() - r, y, paint);
        paint.setColor(color);
        canvas.drawLine(getPaddingLeft() + r, y, x, y, paint);
        canvas.drawCircle(x, y, r, paint);
        // The bubble is drawn inside this view's own bounds, unlike BubbleSeekBar, which shows it
        // in a separate window over the bar.
        if (dragging) {
            float bubbleY = y - 3 * r;
            canvas.drawCircle(x, bubbleY, 1.8f * r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(1.4f * r);
            canvas.drawText(String.valueOf(Math.round(progress)), x, bubbleY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                float start = getPaddingLeft() + thumbRadius();
                float end = getWidth() - getPaddingRight() - thumbRadius();
                setProgress(end > start ? (event.getX() - start) / (end - start) * MAX : 0, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Only onProgressChanged exists here; BubbleSeekBar's listener also has getProgressOnActionUp
     * and getProgressOnFinally.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public abstract static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }
}
