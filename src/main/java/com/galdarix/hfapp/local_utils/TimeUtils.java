/*
 * Formats millisecond timestamps using a new SimpleDateFormat on each call, in the default locale
 * and time zone, and parses two date layouts back to milliseconds.
 */
package com.galdarix.hfapp.local_utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between millisecond timestamps and date strings.
 */
public class TimeUtils {

    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String getMonthToString(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String getMonthToString(String millis) {
        // The string must hold decimal milliseconds; anything else makes parseLong throw.
        return getMonthToString(Long.parseLong(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd") to milliseconds; 0 when it can't be read. */
    public static long getTimestamp(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            try {
                // Reached only when the full layout fails, so a date with no time part parses as
                // local midnight.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time).getTime();
            } catch (ParseException e2) {
                // 0 serves as the failure value, which is the same number as the epoch instant.
                return 0;
            }
        }
    }

    public static Long getTimestampLong(String time) {
        return getTimestamp(time);
    }
}
