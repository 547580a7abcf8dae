/*
 * Holds rows of id, examInfo, linkUrl and mockExamId. courseIds, courseNums and examNums are also
 * plain strings, and nothing here splits or parses them.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 考试日历 DAY_EXAM_LIST
 */
public class ExamDateBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String examInfo;
            public String courseIds;
            public String linkUrl;
            public String mockExamId;
            public String courseNums;
            public String examNums;
        }
    }
}
