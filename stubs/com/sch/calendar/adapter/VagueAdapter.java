// Stand-in for com.sch.calendar's VagueAdapter: inflates a day layout per calendar cell and binds it from its data.
package com.sch.calendar.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;

public abstract class VagueAdapter<T> {

    private final int dayLayout;
    private T data;
    private Runnable observer;

    public VagueAdapter(@LayoutRes int dayLayout) {
        this.dayLayout = dayLayout;
    }

    public int getDayLayout() {
        return dayLayout;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Rebinds every cell of the calendar showing this adapter. */
    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    /** Set by the CalendarView that shows this adapter. */
    public void setDataSetObserver(Runnable observer) {
        this.observer = observer;
    }

    /** Binds dayView, inflated from the day layout, to a date; month is 0-based. */
    public abstract void onBindVague(View dayView, int year, int month, int dayOfMonth);
}
