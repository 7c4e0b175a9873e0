/*
 * Date helpers: formatCountdown renders seconds as minutes and seconds, and parseDate reads text
 * with a given pattern in the default locale. daysBetween counts calendar days by moving both
 * dates to local midnight before subtracting.
 */
package com.garrilix.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Countdown text and day arithmetic.
 */
public final class TimeUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private TimeUtils() {
    }

    /** Remaining seconds as "mm:ss", e.g. 575 gives "09:35". */
    public static String formatCountdown(long seconds) {
        // Negative input is clamped to 0, giving "00:00". Minutes are not capped, so 6000 seconds
        // gives "100:00".
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The parsed date, or null for an empty or unparsable text. */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call because that class keeps parse state and
            // is not thread-safe.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Calendar days from the first date to the second; 0 when the first is missing. */
    public static int daysBetween(Date from, Date to) {
        // Either date being null gives 0. A second date earlier than the first gives a negative
        // count, e.g. the 5th to the 3rd is -2.
        if (from == null || to == null) {
            return 0;
        }
        // Rounded, so a day with a daylight-saving change still counts as one.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86_400_000d);
    }

    /**
     * Local midnight of the date in the default time zone, in epoch milliseconds.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
