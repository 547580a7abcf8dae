/*
 * Holds one day as three strings set by the constructor. The fields stay public and non-final.
 */
package com.dralarex.bankexam.entity;

/**
 * 日历中的一天
 */
public class DateBean {
    public String year;
    public String month;
    public String day;

    public DateBean(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
