/*
 * Two date patterns; DATE extends YEAR_MONTH with the day, so every DATE string starts with its
 * YEAR_MONTH string.
 */
package com.garrilix.hicd.utils;

/**
 * Date patterns of the clock-in records: a record carries its year-month and its full date.
 */
public class DateFormats {
    public static final String YEAR_MONTH = "yyyy-MM";
    public static final String DATE = "yyyy-MM-dd";
}
