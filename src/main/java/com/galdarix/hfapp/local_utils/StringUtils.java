/*
 * Null-tolerant string tests, plus date formatting in the device's locale and time zone.
 */
package com.galdarix.hfapp.local_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks and date formatting.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        // Text made only of whitespace counts as non-empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Drops spaces, tabs and line breaks. */
    public static String replaceBlank(String s) {
        // Null yields an empty string. Otherwise every whitespace character, including tabs and
        // line breaks, is removed, so "a b\n" becomes "ab".
        return s == null ? "" : s.replaceAll("\\s*|\t|\r|\n", "");
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
