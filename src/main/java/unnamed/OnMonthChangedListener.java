/*
 * A single callback method; the date it passes uses a 0-based month, as CalendarDate does.
 */
package unnamed;

/**
 * Told by the calendar view when it shows another month; firstDate is that month's first day.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(CalendarDate firstDate);
}
