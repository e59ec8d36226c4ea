package com.welsania.pglive.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    public static String formatCalendar(Calendar calendar) {
        String format2 = format2(calendar.getTime(), null);
        return format2;
    }

    public static String formatDate(Date date) {
        String format2 = format2(date, null);
        return format2;
    }

    /**
     * A null or empty pattern falls back to 24-hour "yyyy-MM-dd HH:mm:ss". A new formatter per
     * call means no formatter state is shared between threads.
     */
    public static String format2(Date date, String pattern) {
        String finalPattern = (pattern == null || pattern.isEmpty()) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        SimpleDateFormat dateFormat = new SimpleDateFormat(finalPattern);
        return dateFormat.format(date);
    }
}
