/*
 * Same shape as the ID-list holders that use an upper-case ID, but the row field here is the
 * lower-case id, so the row types are not interchangeable.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 专项练习题目id列表 GET_PRATICE_EXAM_LIST
 */
public class AllQuesIdListZxlxBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
        }
    }
}
