/*
 * Holds rows of id, lastExamOutlineInfoId, name, a double price, infotype, cuotiNum and
 * LastRepracticeDateTime.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 错题本 ERROR_LIST
 */
public class ErrorExamBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String lastExamOutlineInfoId;
            public String name;
            public double price;
            public String infotype;
            /**
             * A String here, whereas ExamHisBean types cuotiNum as an int.
             */
            public String cuotiNum;
            public String LastRepracticeDateTime;
        }
    }
}
