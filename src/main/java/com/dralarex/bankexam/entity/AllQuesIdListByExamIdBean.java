/*
 * Holds question IDs in response.rows, with count as a separate int. Nothing here ties count to
 * rows.size().
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 试卷题目id列表 GET_EXAM_INNER_SJ_LIST
 */
public class AllQuesIdListByExamIdBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String ID;
        }
    }
}
