/*
 * The reply has a single row object instead of rows, and that row holds the list of exam entries.
 * Each entry has an id, name, infotype and a double price.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 考试日历详情 EXAM_DATA_DETAILS
 */
public class ExamDataDetailsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public RowBean row;

        public static class RowBean {
            public List<ExaminationinfosBean> examinationinfos;

            public static class ExaminationinfosBean {
                public String id;
                public String name;
                public String infotype;
                public double price;
            }
        }
    }
}
