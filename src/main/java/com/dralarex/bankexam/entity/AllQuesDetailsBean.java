/*
 * Holds a question-detail reply: a banner URL and question rows. Each row carries content, answer,
 * the user's result and counters, plus a nested list of option entries.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 题目详情 GET_EXAM_INNER_QUES_ALL / GET_HIS_QUES_DETAILS
 */
public class AllQuesDetailsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String bannerUrl;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String ID;
            public String QType;
            public String Content;
            public String QPoint;
            public String material;
            public String Title;
            public String Solution;
            public String Score;
            public String analysis;
            /**
             * isFav is the only boolean. isOK and the three counters are Strings, so any
             * arithmetic on them needs parsing first.
             */
            public boolean isFav;
            public String Answer;
            public String isOK;
            public String BadAnswer;
            public String UserTime;
            public String TotalCount;
            public String RightCount;
            public String ErrCount;
            public List<ListTitleListBean> list_TitleList;

            public static class ListTitleListBean {
                public String Single;
                public String sList;
            }
        }
    }
}
