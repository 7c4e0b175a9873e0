/*
 * For each day cell, formats that day with DateFormats.DATE and shows the dot when any inner map
 * of getData() has that string as a key.
 */
package com.garrilix.hicd.adapter;

import android.view.View;
import android.widget.TextView;

import com.garrilix.hicd.R;
import com.garrilix.hicd.utils.DateFormats;
import com.sch.calendar.adapter.VagueAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Calendar days with a dot under each day that has a charging clock-in. The data maps a key to a
 * map whose keys are the clock-in dates (pattern DateFormats.DATE).
 */
public class ChargeCalendarAdapter extends VagueAdapter<Map<String, Object>> {

    public ChargeCalendarAdapter(int dayLayout) {
        super(dayLayout);
    }

    @Override
    public void onBindVague(View dayView, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        String date = new SimpleDateFormat(DateFormats.DATE, Locale.getDefault()).format(calendar.getTime());
        boolean charged = false;
        // Null data shows no dots, and values that are not maps are skipped.
        if (getData() != null) {
            for (Object records : getData().values()) {
                // |= keeps charged true once any map has matched, though the loop still reads the
                // remaining maps.
                charged |= records instanceof Map && ((Map<?, ?>) records).containsKey(date);
            }
        }
        ((TextView) dayView.findViewById(R.id.dayTv)).setText(String.valueOf(dayOfMonth));
        // INVISIBLE rather than GONE keeps the dot's space, so the day numbers stay aligned across
        // cells.
        dayView.findViewById(R.id.chargeDot).setVisibility(charged ? View.VISIBLE : View.INVISIBLE);
    }
}
