/*
 * Holds rows of id, linkid, ftype and fdate as strings. linkid is separate from the row's own id.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 收藏的试题 MY_SC_QUESS
 */
public class MyScQuesBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String linkid;
            public String ftype;
            public String fdate;
        }
    }
}
