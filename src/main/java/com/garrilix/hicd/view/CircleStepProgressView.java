/*
 * Draws a square round progress ring. onMeasure forces the height to match the measured width.
 * onDraw derives the stroke width and radius from half the width, then paints a filled disc, a
 * ring track and a progress arc whose sweep comes from percentage. The arc bounds are cached until
 * onSizeChanged clears them, and setPercentage stores a value and redraws.
 */
package com.garrilix.hicd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.garrilix.hicd.R;

public class CircleStepProgressView extends View {

    private int bgColor;
    private int arcBgColor;
    private int progressColor;

    /**
     * Read from the csRadius attribute: the stroke width is half the view width divided by this
     * value, so larger numbers give a thinner ring.
     */
    private int strokeDivisor;

    private Paint paint;
    private RectF arcRect;

    private float percentage;

    public CircleStepProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleStepProgressViewTool);

        bgColor = array.getColor(R.styleable.CircleStepProgressViewTool_csBgColor, Color.parseColor("#EEEEEE"));
        arcBgColor = array.getColor(R.styleable.CircleStepProgressViewTool_csArcBgColor, Color.parseColor("#EEEEEE"));
        progressColor = array.getColor(R.styleable.CircleStepProgressViewTool_csProgressColor, Color.parseColor("#12CE8C"));
        strokeDivisor = array.getInt(R.styleable.CircleStepProgressViewTool_csRadius, 8);//默认8

        array.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; //获取圆心的x坐标
        // The stroke is centre / strokeDivisor. With width 200, centre is 100, the stroke is 12 (100
        // / 8 in int math) and the ring radius is 94.
        int strokeWidth = centre / strokeDivisor;//圆弧粗细
        int arcRadius = centre - strokeWidth / 2;//弧线半径 = 圆半径 - 弧线粗细的一半
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL); //设置实心
        paint.setColor(bgColor); //设置背景颜色
        // The disc uses the ring's center-line radius, so the fill reaches the middle of the
        // stroke drawn next.
        canvas.drawCircle(centre, centre, arcRadius, paint); //画出背景圆

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);  //设置圆弧的宽度
        paint.setColor(arcBgColor); //设置圆弧的颜色
        canvas.drawCircle(centre, centre, arcRadius, paint); //画出圆弧


        // The arc bounds are computed on the first draw after each size change, using the width
        // at that time.
        if (arcRect == null) {
            // With width 200 and stroke 12 this is 6, 6, 194, 194, which matches the ring radius
            // of 94.
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, centre * 2 - strokeWidth / 2, centre * 2 - strokeWidth / 2); //用于定义的圆弧的形状和大小的界限
        }

        paint.setColor(progressColor);
        // The arc starts at 90 degrees, which is the bottom of the circle because canvas angles
        // run clockwise from the right. Each unit of percentage adds 3.6 degrees, so 25 sweeps 90
        // degrees and 100 closes the circle.
        canvas.drawArc(arcRect, 90, 3.6f * percentage, false, paint); //根据进度画圆弧
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height from the layout is ignored; the view is always as tall as it is wide.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcRect = null;
    }

    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }
}
