/*
 * Holds a single row with id, name, tagNames, progress, isFav, isPay, a double price, vtype,
 * updateTime and an HTML intro.
 */
package com.dralarex.bankexam.entity;

/**
 * 课程详情 KC_DETAILS
 */
public class KcDetailsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public RowBean row;

        public static class RowBean {
            public String id;
            public String name;
            public String tagNames;
            /**
             * curProcess and totalProcess are strings, so a progress ratio needs both parsed
             * first.
             */
            public String curProcess;
            public String totalProcess;
            public boolean isFav;
            public double price;
            public boolean isPay;
            public String introfileHtml;
            public String vtype;
            public String updateTime;
        }
    }
}
