/*
 * Reads the current local date, and formats a given year, month and day with a date pattern.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date and date formatting (months are 0-based).
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    public static CalendarDate today() {
        Calendar calendar = Calendar.getInstance();
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDate(int year, int month, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the date is local midnight. The fields are
        // lenient, so month 0 with day 32 formats as the first of February.
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
