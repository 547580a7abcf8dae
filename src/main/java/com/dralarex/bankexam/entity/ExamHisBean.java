/*
 * Holds history rows: id, name, lastExamOutlineInfoId, a repractice time, price and infotype.
 * finishNum, cuotiNum and totalNum are ints, and totalScore is a String.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 练习历史 GET_EXAM_HIS_LIST
 */
public class ExamHisBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String lastExamOutlineInfoId;
            public String name;
            public String LastRepracticeDateTime;
            public double price;
            public String infotype;
            /**
             * These counts are ints, so each reads 0 on a new row until it is set.
             */
            public int finishNum;
            public int cuotiNum;
            public int totalNum;
            public String totalScore;
        }
    }
}
