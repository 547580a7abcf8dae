/*
 * Produces date strings for today, the weekday and a month offset, plus the first-weekday and
 * length figures a calendar grid needs. All of it goes through Apputils formatting and Calendar.
 */
package com.dralarex.bankexam.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。Days are written without zero padding ("2024-06-5"), the same way
 * DateContainerAdapter builds its cells, so today's cell matches getTimeToday_().
 */
public class TimePickUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天，格式 yyyy-MM-d
     */
    public static String getTimeToday_() {
        return Apputils.dateFormatToString(new Date(), "yyyy-MM-d");
    }

    /**
     * 时间转毫秒时间戳，解析失败返回 0
     */
    public static long getTimeStamp(String time, String pattern) {
        Date date = Apputils.getDate(time, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static String getWeekOfDate() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the index
        // into WEEK_DAYS.
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当前系统时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowTime() {
        return Apputils.dateFormatToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 相对本月偏移 monthOffset 个月的月份
     */
    public static MonthBean getCurrentMonth(int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 first makes the offset land on the first of the target month, whatever
        // today's day is.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        MonthBean bean = new MonthBean();
        bean.showTitleTime = Apputils.dateFormatToString(calendar.getTime(), "yyyy年MM月");
        bean.adapterTime = Apputils.dateFormatToString(calendar.getTime(), "yyyy-MM");
        return bean;
    }

    /**
     * 每月空出来的日历格子数：该月1号是星期几，星期日为第一列
     */
    public static int getDayofWeek(String yearMonth) {
        // A month whose first day is a Wednesday gives DAY_OF_WEEK 4, so 3 blank cells come before
        // it.
        return monthStart(yearMonth).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 该月天数
     */
    public static int getMontyDay(String yearMonth) {
        // Leap years are counted, so a leap-year February gives 29.
        return monthStart(yearMonth).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * yearMonth is "year-month".
     */
    private static Calendar monthStart(String yearMonth) {
        String[] s = yearMonth.split("-");
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields so only the date set below matters. The month in the string
        // is 1-based, hence minus 1: "06" and "6" both become Calendar month 5. Input without a
        // hyphen or with non-numbers throws.
        calendar.clear();
        calendar.set(Integer.parseInt(s[0]), Integer.parseInt(s[1]) - 1, 1);
        return calendar;
    }

    public static class MonthBean {
        /**
         * 标题显示，如 2024年06月
         */
        public String showTitleTime;
        /**
         * 给日历 adapter 的 "year-month"
         */
        public String adapterTime;
    }
}
