// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    /** 0: the line spans the whole title view; 1: it spans the title's text. */
    private int mode;
    private List<Integer> colors = Arrays.asList(Color.BLACK);
    private List<View> titles;
    private int position = -1;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || position < 0 || position >= titles.size()) {
            return;
        }
        int next = Math.min(position + 1, titles.size() - 1);
        float left = left(position) + (left(next) - left(position)) * positionOffset;
        float right = right(position) + (right(next) - right(position)) * positionOffset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        paint.setColor(colors.get(position % colors.size()));
        // The corners are always rounded by half the line height here, while the library's line is
        // square unless a round radius is set.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }

    private float left(int index) {
        View title = titles.get(index);
        return (title.getLeft() + title.getRight() - width(title)) / 2f;
    }

    private float right(int index) {
        View title = titles.get(index);
        return (title.getLeft() + title.getRight() + width(title)) / 2f;
    }

    private float width(View title) {
        if (mode == 1 && title instanceof TextView) {
            TextView text = (TextView) title;
            return Math.min(text.getPaint().measureText(text.getText().toString()), title.getWidth());
        }
        // Mode 2, which the library draws at a fixed line width, falls through to the whole title
        // width here.
        return title.getWidth();
    }
}
