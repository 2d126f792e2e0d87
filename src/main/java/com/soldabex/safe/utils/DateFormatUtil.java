/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone. It also
 * computes the start of the local day and of the current clock hour. A new formatter is built on
 * every call, so calls from different threads never share formatter state.
 */
package com.soldabex.safe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 日期时间的格式化与解析，以及当天、当前时段的起点
 */
public class DateFormatUtil {

    public enum Format {
        yyyy_MM_dd_HH_mm_ss("yyyy-MM-dd HH:mm:ss"),
        yyyy_MM_dd_HH_mm_ss2("yyyy/MM/dd HH:mm:ss"),
        yyyy_MM_dd_HH_mm_ss3("yyyy-MM-dd HH:mm"),
        yyyyMMddHHmmss("yyyyMMddHHmmss"),
        yyyy_MM_dd("yyyy-MM-dd"),
        /**
         * HH is the 24-hour field, so a time after noon prints as 13:05, not 1:05.
         */
        hh_MM("HH:mm");

        private final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }
    }

    public static String format(Format format, long millis) {
        return format(format.pattern, millis);
    }

    public static String format(String pattern, long millis) {
        // The long is boxed to a Number, which DateFormat.format treats as epoch milliseconds.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(millis);
    }

    /**
     * Returns 0 when the text does not match the format.
     */
    public static long parse(Format format, String text) {
        try {
            // parse stops at the end of the matching prefix and ignores any trailing characters. A
            // null text throws NullPointerException and lands in the catch below.
            return new SimpleDateFormat(format.pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 某一时刻所在日的零点
     */
    public static long getDayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Setting these fields in the default time zone gives local midnight of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 今天零点
     */
    public static long todayStartMillis() {
        return getDayStart(now());
    }

    /**
     * 某一时刻所在时段（整点开始的一小时）的起点
     */
    public static long timeSlotOf(long millis) {
        long hour = TimeUnit.HOURS.toMillis(1);
        long dayStart = getDayStart(millis);
        // Integer division drops the part past the whole hour. For example, 14:37:12 is 52,632,000
        // ms after midnight, which becomes 14 × 3,600,000 = 50,400,000, so the result is 14:00
        // that day. Counting from local midnight keeps slots on local whole hours.
        return dayStart + (millis - dayStart) / hour * hour;
    }

    /**
     * 当前时段的起点
     */
    public static long currentTimeSlot() {
        return timeSlotOf(now());
    }
}
