/*
 * Holds order rows of feeDate, aAbstract and coin, all as strings.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 我的订单 MY_ORDER
 */
public class MyOrderBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String feeDate;
            public String aAbstract;
            public String coin;
        }
    }
}
