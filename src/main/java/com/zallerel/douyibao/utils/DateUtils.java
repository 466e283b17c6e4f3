/*
 * Converts between server timestamps, given as decimal strings of seconds, and date text in
 * several patterns, and gives dates offset from now. Each call makes a new SimpleDateFormat with
 * the default locale and time zone. getTime parses the full pattern back to seconds.
 */
package com.zallerel.douyibao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换. 服务器的时间戳以秒为单位, 以字符串传入
 */
public class DateUtils {

    private static String format(String pattern, String seconds) {
        // Seconds are multiplied by 1000 for Date's milliseconds; a non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(seconds) * 1000L));
    }

    /** 时间戳(秒) -> "yyyy-MM-dd HH:mm:ss" */
    public static String getStrTime(String seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    /** 时间戳(秒) -> "yyyy-MM-dd" */
    public static String getStrTime2(String seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /** 时间戳(秒) -> "MM-dd HH:mm" */
    public static String getStrTime3(String seconds) {
        return format("MM-dd HH:mm", seconds);
    }

    /** 时间戳(秒) -> "yyyy-MM-dd HH:mm" */
    public static String getStrTime4NoSecond(String seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /** 时间戳(秒) -> "yyyy-MM" */
    public static String getStrYearAndMonth(String seconds) {
        return format("yyyy-MM", seconds);
    }

    /** 时间戳(秒) -> "dd" */
    public static String getStrDay(String seconds) {
        return format("dd", seconds);
    }

    /** "yyyy-MM-dd HH:mm:ss" -> 时间戳(秒) */
    public static String getTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            // Integer division drops the milliseconds, leaving whole seconds.
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not match the pattern gives an empty string instead of an exception.
            return "";
        }
    }

    /** Date -> "yyyy-MM-dd HH:mm:ss" */
    public static String ConverToString2(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** 今天加 day 天 */
    public static Date getAddDayDate(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year bounds and keeps the time of day, so one day
        // after a month's last day is the next month's first.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /** 今天加 month 个月 */
    public static Date getAddMonthDate(int month) {
        Calendar calendar = Calendar.getInstance();
        // A month added to a day the target month lacks lands on its last day, e.g. 31 January
        // plus one month gives the end of February.
        calendar.add(Calendar.MONTH, month);
        return calendar.getTime();
    }
}
