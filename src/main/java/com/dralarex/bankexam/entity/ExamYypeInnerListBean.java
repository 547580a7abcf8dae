/*
 * Holds a count and rows keyed by lower-case id, the same shape as AllQuesIdListZxlxBean.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 章节题目id列表 EXAM_TYPE_INNER_LIST
 */
public class ExamYypeInnerListBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
        }
    }
}
