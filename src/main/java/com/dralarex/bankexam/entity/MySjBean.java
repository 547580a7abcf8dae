/*
 * Holds rows of updateTime, aabstract, intro, ptype, linkid, finishNum, totalNum and totalScore.
 * The counts are strings here, unlike the ints in ExamHisBean.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 我的试卷 MY_SJ
 */
public class MySjBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String updateTime;
            public String aabstract;
            public String intro;
            public String ptype;
            public String linkid;
            public String finishNum;
            public String totalNum;
            public String totalScore;
        }
    }
}
