/*
 * Holds rows of id, name, isPay and a double price. A new row has isPay false and price 0.0.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 冲刺模拟 GET_CC_EXAM_list
 */
public class CcExamBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public boolean isPay;
            public double price;
        }
    }
}
