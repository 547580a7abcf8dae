/*
 * Holds one parsed list reply in plain nested fields. Unlike the search replies it has no count,
 * and every row field, scores and totals included, is a string.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 智能组卷列表 TECH_LIST
 */
public class SmartExamBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String title;
            public String updateTime;
            public String zujuanType;
            public String totalScore;
            public String finishNum;
            public String totalNum;
        }
    }
}
