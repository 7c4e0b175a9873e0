/*
 * Draws a battery-style bar with a background and a filled part, optionally shaded with a
 * gradient, and can loop its fill by itself through a ValueAnimator. onMeasure stores the width
 * and height fields. onSizeChanged turns them into the rounded clip path and drops the cached
 * gradient. onDraw then paints the background and a rectangle for progress / max. start,
 * stopAnimation and complete drive the running flag and the animator that feeds setProgress. The
 * attach and detach callbacks cancel the animator while the view is off screen and resume it when
 * it returns.
 */
package com.garrilix.hicd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.hicd.R;

public class BatteryProgressView extends View {

    /**
     * Set by start and cleared by stopAnimation; animator frames move progress only while it is
     * true, and onAttachedToWindow restarts the animator only when it is true.
     */
    private boolean running;
    private ValueAnimator animator;

    private Paint paint;
    private RectF rect;
    private Path path;
    private int progressColor;
    /**
     * 0 fills from the left edge across the width; any other value fills from the bottom edge
     * upward.
     */
    private int orientation;
    private int backgroundColor;
    private float roundRadius;
    /**
     * Kept within 0..max by setProgress; onDraw fills progress / max of the bar.
     */
    private float progress;
    private float max = 100;
    /**
     * Taken from the measure spec sizes in onMeasure and used by onDraw and onSizeChanged in place
     * of getWidth and getHeight.
     */
    private int width;
    private int height;
    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private boolean gradientEnabled;
    private int gradientStartColor;
    private int gradientEndColor;
    /**
     * The colors the current gradient was built with; onDraw compares them with the requested
     * colors to decide whether to rebuild it.
     */
    private int lastStartColor;
    private int lastEndColor;

    public BatteryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // If an attribute is missing, the view falls back to a green fill, a transparent
        // background, orientation 0 and square corners.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BatteryProgressView);
        progressColor = ta.getColor(R.styleable.BatteryProgressView_bpvProgressColor, Color.GREEN);
        backgroundColor = ta.getColor(R.styleable.BatteryProgressView_bpvBackgroundColor, Color.TRANSPARENT);
        orientation = ta.getInt(R.styleable.BatteryProgressView_bpvOrientation, 0);
        roundRadius = ta.getDimension(R.styleable.BatteryProgressView_bpvRoundRadius, 0);
        ta.recycle();
        initObjects();
    }

    /**
     * Each animator frame arrives here; once stopAnimation clears running, any frame still
     * delivered leaves progress unchanged.
     */
    private void updateProgress(ValueAnimator animation) {
        float current = (float) animation.getAnimatedValue();
        if (running) {
            setProgress(current);
        }
    }

    private void setupAnimator() {
        // A new animator is built on every start. It sweeps 1 to 100 linearly over 3 seconds and
        // repeats without end, so with the default max of 100 the bar loops from nearly empty to
        // full.
        animator = ValueAnimator.ofFloat(1.0F, 100.0F);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this::updateProgress);
    }

    private void initObjects() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outline path comes from onSizeChanged; clipping to it keeps both rectangles inside
        // the rounded shape.
        if (roundRadius > 0) {
            canvas.clipPath(path);
        }

        try {

            // The background always covers the whole view, whatever the progress.
            rect.set(0, 0, width, height);
            paint.setShader(null);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);

            // For example, width 300, progress 40 and max 100 give fraction 0.4: a horizontal bar
            // spans x 0..120. With height 200, a vertical bar spans y 120..200.
            float fraction = progress / max;
            if (orientation == 0) {
                rect.set(0, 0, width * fraction, height);
            } else {
                rect.set(0, height - height * fraction, width, height);
            }
            // At zero progress the second rectangle is painted transparent, so only the background
            // shows.
            if (fraction != 0) {
                if (gradientEnabled) {
                    // The gradient is rebuilt only when its colors or the size change. Its span uses
                    // int math: height 90 gives 60 px, and CLAMP repeats the end color past that.
                    if (gradient == null || gradientStartColor != lastStartColor || gradientEndColor != lastEndColor) {
                        lastStartColor = gradientStartColor;
                        lastEndColor = gradientEndColor;
                        gradient = new LinearGradient(0, 0, 0, height * 2 / 3, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
                        // The matrix is created once per size, so the orientation at that moment fixes
                        // the gradient direction. The -90 rotation about the center makes a horizontal
                        // bar shade along its width.
                        if (gradientMatrix == null) {
                            gradientMatrix = new Matrix();
                            if (orientation == 0) {
                                gradientMatrix.setRotate(-90, width / 2, height / 2);
                            } else {
                                gradientMatrix.setRotate(0, 0, 0);
                            }
                        }
                        gradient.setLocalMatrix(gradientMatrix);
                    }
                    paint.setColor(progressColor);
                    paint.setShader(gradient);
                } else {
                    paint.setShader(null);
                    paint.setColor(progressColor);
                }
            } else {
                paint.setShader(null);
                paint.setColor(Color.TRANSPARENT);
            }
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // In UNSPECIFIED mode the size becomes 0, so the view needs a bounded or exact spec to
        // show anything.
        this.width = (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) ? widthSize : 0;
        this.height = (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) ? heightSize : 0;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The outline uses the width and height fields stored in onMeasure; the gradient follows
        // the new size on the next draw.
        rect.set(0, 0, width, height);
        // The path is rebuilt for each new size because onDraw clips to it whenever roundRadius is
        // above zero.
        path.reset();
        path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        // Clearing both fields makes the next draw build a new gradient and matrix for the new
        // height and center.
        gradient = null;
        gradientMatrix = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An animation stopped by a detach goes on when the view is shown again.
        if (running && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator repeats forever, so it is cancelled while the view is not shown.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Zero is accepted. Progress is not clamped again here; the new max applies in the next draw's
     * fraction and in the next setProgress.
     */
    public synchronized void setMax(float max) {
        if (max < 0) {
            throw new IllegalArgumentException("value can not be negative");
        }
        this.max = max;
    }

    /**
     * Synchronized, and it redraws through postInvalidate, so it can be called from a non-UI
     * thread. For example, with max 100 a value of 150 is stored as 100, and a negative value
     * throws.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("value can not be negative");
        }
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    /**
     * The animation is stopped first so that no later frame overwrites the full value; with a max
     * below 100 the value is clamped to max.
     */
    public void complete() {
        stopAnimation();
        setProgress(100);
    }

    public void stopAnimation() {
        running = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Turns on gradient fill for the progress part; onDraw sees that the new colors differ from
     * the last ones and rebuilds the shader.
     */
    public void setProgressGradient(int startColor, int endColor) {
        this.gradientEnabled = true;
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        invalidate();
    }

    /**
     * A second call while running does nothing. Otherwise a fresh animator replaces any earlier
     * one, and running is set before start so that the first frames are applied.
     */
    public void start() {

        if (running) {
            return;
        }
        setupAnimator();
        running = true;
        animator.start();
    }
}
