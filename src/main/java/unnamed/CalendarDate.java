/*
 * An immutable day value; the month follows Calendar.MONTH, so December is 11, and no range is
 * checked.
 */
package unnamed;

/**
 * A calendar day; the month is 0-based, as in java.util.Calendar.
 */
public class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
