/*
 * Holds rows of id and name, with begdate and enddate kept as unparsed strings.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 每日一练 EVERY_DAY_LIST_EXAM
 */
public class EveryDayExamBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public String begdate;
            public String enddate;
        }
    }
}
