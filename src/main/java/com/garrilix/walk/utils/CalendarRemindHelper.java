/*
 * Adds and removes one daily calendar event with an alarm, through the calendar content provider.
 * The id of the event it created is kept in the "calendar_remind" preferences, and a missing key
 * reads as -1, meaning no reminder; getIsOpen tests exactly that. selectCalendarRemind checks
 * permissions, then runs addReminder or removeReminder on the main looper. Add does nothing while
 * an id is stored, and remove clears the id after deleting, so repeated calls never create a
 * second event.
 */
package com.garrilix.walk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily sign-in reminder: a repeating event in the phone's calendar, with an alarm.
 */
public class CalendarRemindHelper {

    private static final String PREFS = "calendar_remind";
    private static final String KEY_EVENT_ID = "event_id";

    /**
     * Whether the daily reminder is set.
     */
    public static boolean getIsOpen(Context context) {
        // A stored id of 0 or more counts as set.
        return prefs(context).getLong(KEY_EVENT_ID, -1) >= 0;
    }

    /**
     * Adds (enable) or removes the reminder. Without calendar permission it asks for it with
     * requestCode and changes nothing; otherwise the change is made on the next main-loop pass and
     * then onDone runs, if given.
     */
    public void selectCalendarRemind(int requestCode, Activity activity, Runnable onDone, boolean enable) {
        // Both accesses are needed: read to find a calendar, write to insert and delete.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, requestCode);
            // Nothing is queued on this path, so onDone does not run when a permission was
            // missing.
            return;
        }
        // Posted rather than run at once, so the change and onDone happen after this method
        // returns, even when it is called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (enable) {
                addReminder(activity);
            } else {
                removeReminder(activity);
            }
            if (onDone != null) onDone.run();
        });
    }

    private void addReminder(Context context) {
        if (getIsOpen(context)) return;
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        // Takes the first calendar the provider returns; with no calendar on the phone, no event
        // is made.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) calendarId = cursor.getLong(0);
        }
        if (calendarId < 0) return;
        // Tomorrow at 8:00, then every day.
        Calendar start = Calendar.getInstance();
        // Always tomorrow, even when called before 8:00; a call at 7:00 and a call at 23:00 both
        // start the next day at 8:00.
        start.add(Calendar.DAY_OF_YEAR, 1);
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, "签到领金币");
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // Repeating events take a DURATION instead of an end time, and each occurrence lasts ten
        // minutes.
        event.put(CalendarContract.Events.DURATION, "PT10M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        // The provider requires a time zone on insert; using the device default keeps the start at
        // 8:00 local time.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) return;
        // The new event's id is the last segment of the returned URI.
        long eventId = ContentUris.parseId(uri);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // Zero minutes means the alert fires at the event's start.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        // Stored last, so a failed event insert leaves the reminder off and a later call can try
        // again.
        prefs(context).edit().putLong(KEY_EVENT_ID, eventId).apply();
    }

    private void removeReminder(Context context) {
        long eventId = prefs(context).getLong(KEY_EVENT_ID, -1);
        if (eventId < 0) return;
        // Deleting by the stored id touches only the event this class created.
        context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        prefs(context).edit().remove(KEY_EVENT_ID).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
