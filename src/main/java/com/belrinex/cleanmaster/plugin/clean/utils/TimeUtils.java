/*
 * Every conversion builds its own SimpleDateFormat in the default locale and time zone, so no
 * formatter is shared between threads. Parsing goes through toMillis, which returns -1 on failure,
 * and each public method turns that into its own fallback: 0, false or "". Clock-of-day checks
 * work instead on seconds from secondsOfDay.
 */
package com.belrinex.cleanmaster.plugin.clean.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time helpers. Stored times are strings in PATTERN ("yyyy-MM-dd HH:mm:ss"); clock times of
 * a day are "HH:mm:ss". Some callers use the second name of a pair (now/getNow/getCurrentDate,
 * elapsedBetween/getTimeSpan, formatNow/getCurrentTime, isWithinRange/isInTimeRange,
 * isSameDay/isSameDate); each pair is one method.
 */
public class TimeUtils {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The current date and time in PATTERN. */
    public static String getNow() {
        return formatTime(System.currentTimeMillis());
    }

    public static String now() {
        return getNow();
    }

    public static String getCurrentDate() {
        return getNow();
    }

    /** The current time in the given pattern, e.g. "HH:mm:ss". */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String formatNow(String pattern) {
        return getCurrentTime(pattern);
    }

    public static String formatTime(long millis) {
        // Any millis value formats, so the result always matches PATTERN and toMillis can read it
        // back.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /** Milliseconds of a PATTERN string, -1 when it can't be read. */
    private static long toMillis(String time) {
        // null is handled here because parse would throw a NullPointerException, which the
        // ParseException catch does not cover.
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * The time between two PATTERN strings in whole units of unitMillis (3600000 = hours), never
     * negative. 0 when either can't be read.
     */
    public static long getTimeSpan(String time1, String time2, int unitMillis) {
        long t1 = toMillis(time1);
        long t2 = toMillis(time2);
        // Either time being unreadable gives 0, so callers cannot tell a failure apart from times
        // less than one unit apart.
        if (t1 < 0 || t2 < 0) {
            return 0;
        }
        // Integer division truncates: times 2 h 30 min apart with unitMillis 3600000 give 9000000
        // / 3600000 = 2. unitMillis must be positive.
        return Math.abs(t1 - t2) / unitMillis;
    }

    public static long elapsedBetween(String time1, String time2, int unitMillis) {
        return getTimeSpan(time1, time2, unitMillis);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Compares the year and day of year in the default time zone, so 23:59 and 00:01 of the
        // next day are different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Both PATTERN strings fall on one calendar day; false when either can't be read. */
    public static boolean isSameDay(String time1, String time2) {
        long t1 = toMillis(time1);
        long t2 = toMillis(time2);
        return t1 >= 0 && t2 >= 0 && isSameDay(t1, t2);
    }

    public static boolean isSameDate(String time1, String time2) {
        return isSameDay(time1, time2);
    }

    /** Seconds of the day of "HH:mm:ss" ("24:00:00" is the end of the day), -1 if unreadable. */
    private static int secondsOfDay(String clock) {
        try {
            String[] parts = clock.split(":");
            // For example, "08:30:15" gives 8*3600 + 30*60 + 15 = 30615. A missing part, a
            // non-number or null throws a RuntimeException, which maps to -1.
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Integer.parseInt(parts[2]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** now, start and end are "HH:mm:ss"; true when start <= now <= end. */
    public static boolean isInTimeRange(String now, String start, String end) {
        int n = secondsOfDay(now);
        int s = secondsOfDay(start);
        int e = secondsOfDay(end);
        // The bounds are inclusive. start must not be later than end, so a range that crosses
        // midnight, such as "22:00:00" to "06:00:00", never matches.
        return n >= 0 && s >= 0 && e >= 0 && n >= s && n <= e;
    }

    public static boolean isWithinRange(String now, String start, String end) {
        return isInTimeRange(now, start, end);
    }

    /**
     * The time from last to now as text ("3天", "5小时", "10分钟"), in at most precision units,
     * largest first. Empty when less than a minute passed or a time can't be read.
     */
    public static String getIntervalText(String now, String last, int precision) {
        long nowMillis = toMillis(now);
        long lastMillis = toMillis(last);
        if (nowMillis < 0 || lastMillis < 0) {
            return "";
        }
        // The order of the two times does not matter.
        long span = Math.abs(nowMillis - lastMillis);
        long[] units = {DateUtils.DAY_IN_MILLIS, DateUtils.HOUR_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS};
        String[] names = {"天", "小时", "分钟"};
        StringBuilder text = new StringBuilder();
        int used = 0;
        // Units run from largest to smallest, and a unit with a count of 0 is skipped without
        // using up precision. For example, 1 day, 0 h and 10 min at precision 2 gives "1天10分钟",
        // while 1 day, 5 h and 10 min gives "1天5小时". Precision 0 or less gives "".
        for (int i = 0; i < units.length && used < precision; i++) {
            long count = span / units[i];
            if (count > 0) {
                text.append(count).append(names[i]);
                // Removes the counted part, so smaller units only count the remainder.
                span -= count * units[i];
                used++;
            }
        }
        return text.toString();
    }
}
