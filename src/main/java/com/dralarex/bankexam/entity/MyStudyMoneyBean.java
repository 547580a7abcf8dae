/*
 * Holds balance as a string next to rows whose recordNum is a double, so comparing a sum of rows
 * to the balance needs parsing.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 学习币 MY_STUDY_MONEY
 */
public class MyStudyMoneyBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String balance;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String addTime;
            public double recordNum;
        }
    }
}
