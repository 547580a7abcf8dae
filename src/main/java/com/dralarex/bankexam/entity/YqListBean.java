/*
 * Holds one parsed reply as a list of rows, each an addTime string and an int studyCoin.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 邀请记录 YQ_LIST
 */
public class YqListBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String addTime;
            public int studyCoin;
        }
    }
}
