/*
 * Formats and parses times with fresh SimpleDateFormat instances in the CHINA locale. formatDate
 * and convertTimeHoursToTimeStamp both go through parse, which returns null on empty or
 * unparseable input, so each caller picks its own fallback.
 */
package com.welrifen.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。时间统一为 yyyy-MM-dd HH:mm（服务端带秒的时间同样可读）
 */
public class DateUtils {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getCurrDate(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    public static String getCurrDateHour() {
        return getTime2(new Date());
    }

    public static String getCurrDateWeek() {
        return getWeek(new Date());
    }

    public static String getTime2(Date date) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(date);
    }

    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK with Sunday first.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 服务端时间转为 yyyy-MM-dd HH:mm，无法识别时原样返回
     */
    public static String formatDate(String time) {
        Date date = parse(time);
        return date == null ? time : getTime2(date);
    }

    /**
     * 时间转为秒级时间戳，无法识别时为 "0"
     */
    public static String convertTimeHoursToTimeStamp(String time) {
        Date date = parse(time);
        // Dividing milliseconds by 1000 truncates to whole seconds; an unreadable time yields "0"
        // rather than null.
        return String.valueOf(date == null ? 0 : date.getTime() / 1000);
    }

    /**
     * 当前秒级时间戳
     */
    public static String getTimestamp() {
        return String.valueOf(new Date().getTime() / 1000);
    }

    private static Date parse(String time) {
        if (TextUtil.isEmpty(time)) {
            return null;
        }
        try {
            // DateFormat.parse(String) stops after the minutes and ignores any remaining text,
            // which is how a trailing seconds field is accepted; the format is lenient, so
            // out-of-range fields roll over.
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
