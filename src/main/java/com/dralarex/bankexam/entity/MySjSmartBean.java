/*
 * Shares ptype, updateTime, totalScore, finishNum and totalNum with MySjBean, but each row has its
 * own id and title instead of linkid.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 我的智能组卷 MY_SJ_SMART
 */
public class MySjSmartBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String title;
            public String ptype;
            public String updateTime;
            public String totalScore;
            public String finishNum;
            public String totalNum;
        }
    }
}
