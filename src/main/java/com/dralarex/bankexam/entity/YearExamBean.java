/*
 * Holds one parsed reply as a list of rows; coef, begdate and enddate are plain strings, so
 * callers parse them before comparing.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 历年真题 YEAR_EXAM_LIST
 */
public class YearExamBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public String coef;
            public String begdate;
            public String enddate;
        }
    }
}
