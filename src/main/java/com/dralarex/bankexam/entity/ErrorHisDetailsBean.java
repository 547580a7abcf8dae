/*
 * Each row holds only an id. Rows are Serializable, so the list can be passed on whole.
 */
package com.dralarex.bankexam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷错题 ERROR_EXAM_DETAILS
 */
public class ErrorHisDetailsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean implements Serializable {
            public String id;
        }
    }
}
