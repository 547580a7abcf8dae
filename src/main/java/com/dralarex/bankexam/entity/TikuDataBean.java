/*
 * Holds one parsed reply whose single row gathers last-exam, error, progress and score figures for
 * one screen.
 */
package com.dralarex.bankexam.entity;

/**
 * 题库首页 TIKU_DATA
 */
public class TikuDataBean {
    public ResponseBean response;

    public static class ResponseBean {
        public RowBean row;

        /**
         * Every figure here, counts, scores and accuracy alike, is a String, so callers parse it
         * before any arithmetic; a field that was never set is null.
         */
        public static class RowBean {
            public String lastExamId;
            public String lastExamOutlineInfoId;
            public String lastExamName;
            public String latestExamName;
            public String lastFinishNum;
            public String lastTotalNum;
            public String errNum;
            public String zjlxFinishNum;
            public String zjlxTotalNum;
            public String historyFinishNum;
            public String latestScore;
            public String changeScore;
            public String averageScore;
            public String maxScore;
            public String minScore;
            public String accuracy;
            public String okNum;
            public String totalTiNum;
            public String totalTaoNum;
        }
    }
}
