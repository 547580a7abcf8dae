/*
 * Holds a count and rows keyed by upper-case ID, the same shape as AllQuesIdListByExamIdBean but a
 * separate type.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 章节题目id列表 GET_SINGLE_ML_INNER_SJ_LIST
 */
public class GetZjInnerListBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String ID;
        }
    }
}
