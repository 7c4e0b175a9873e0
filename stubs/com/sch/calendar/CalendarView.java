// Stand-in for com.sch.calendar's CalendarView: a month grid (Sunday first) whose day cells a VagueAdapter inflates and binds.
package com.sch.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sch.calendar.adapter.VagueAdapter;

import java.util.Calendar;

import unnamed.CalendarDate;
import unnamed.CalendarUtils;
import unnamed.OnMonthChangedListener;

/**
 * A title with last/next month buttons, the week days and the month's weeks. A horizontal fling
 * changes the month when dragging is on; a vertical fling folds the grid to the week of today (up)
 * or unfolds it (down) when scaling is on.
 */
public class CalendarView extends LinearLayout {

    private final TextView title;
    private final TextView lastButton;
    private final TextView nextButton;
    private final LinearLayout grid;
    private final GestureDetector gestures;
    private VagueAdapter<?> adapter;
    private OnMonthChangedListener onMonthChangedListener;
    private boolean canDrag = true;
    private boolean scaleEnable;
    private boolean showOverflowDate = true;
    private boolean folded;
    private int year;
    private int month;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        CalendarDate today = CalendarUtils.today();
        year = today.getYear();
        month = today.getMonth();

        LinearLayout header = new LinearLayout(context);
        lastButton = cell("<");
        lastButton.setOnClickListener(v -> changeMonth(-1));
        title = cell("");
        nextButton = cell(">");
        nextButton.setOnClickListener(v -> changeMonth(1));
        header.addView(lastButton);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextButton);
        addView(header);

        LinearLayout week = new LinearLayout(context);
        for (char day : "日一二三四五六".toCharArray()) {
            week.addView(cell(String.valueOf(day)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (canDrag) {
                        changeMonth(velocityX < 0 ? 1 : -1);
                    }
                    return canDrag;
                }
                if (scaleEnable) {
                    folded = velocityY < 0;
                    showMonth();
                }
                return scaleEnable;
            }
        });
        showMonth();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        return view;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
        if (!scaleEnable && folded) {
            folded = false;
            showMonth();
        }
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        showMonth();
    }

    public void setNextMonthButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    public void setLastMonthButtonVisibility(int visibility) {
        lastButton.setVisibility(visibility);
    }

    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.onMonthChangedListener = onMonthChangedListener;
    }

    public void setVagueAdapter(VagueAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setDataSetObserver(this::showMonth);
        showMonth();
    }

    private void changeMonth(int delta) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month + delta, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        showMonth();
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(new CalendarDate(year, month, 1));
        }
    }

    private void showMonth() {
        title.setText(year + "年" + (month + 1) + "月");
        grid.removeAllViews();
        if (adapter == null) {
            return;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, 1);
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int rows = (offset + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        CalendarDate today = CalendarUtils.today();
        boolean thisMonth = today.getYear() == year && today.getMonth() == month;
        int foldedRow = thisMonth ? (offset + today.getDay() - 1) / 7 : 0;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                View dayView = inflater.inflate(adapter.getDayLayout(), row, false);
                int height = dayView.getLayoutParams().height;
                dayView.setLayoutParams(new LayoutParams(0, height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : height, 1));
                boolean overflow = day.get(Calendar.MONTH) != month;
                if (overflow && !showOverflowDate) {
                    dayView.setVisibility(INVISIBLE);
                } else {
                    adapter.onBindVague(dayView, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                    if (overflow) {
                        dayView.setAlpha(0.4f);
                    }
                }
                row.addView(dayView);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (folded && r != foldedRow) {
                row.setVisibility(GONE);
            }
            grid.addView(row);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean flung = gestures.onTouchEvent(event);
        // Keep the gesture's events coming even when no cell takes the touch.
        return super.dispatchTouchEvent(event) || flung || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
