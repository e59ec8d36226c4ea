/*
 * Formats dates as text and falls back to the pattern yyyy-MM-dd HH:mm:ss when the pattern is null
 * or empty.
 */
package com.welsania.pglive.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    public static String formatCalendar(Calendar calendar) {
        return format(calendar.getTime(), null);
    }

    public static String formatDate(Date date) {
        return format(date, null);
    }

    public static String format(Date date, String pattern) {
        String finalPattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        // A new formatter on each call uses the default locale and time zone and is never shared
        // between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(finalPattern);
        return dateFormat.format(date);
    }
}
