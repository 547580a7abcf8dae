/*
 * Holds video rows of id, name, an int vtime, and an isStudy flag that is false on a new row.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 课程视频列表 GET_KC_PLAY_LIST
 */
public class KcPlayBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public int vtime;
            public boolean isStudy;
        }
    }
}
