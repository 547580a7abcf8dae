/*
 * Holds one parsed reply as plain nested fields: a count and a list of rows, each carrying only an
 * id, a title and an update time as strings.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 搜索题目 SEARCH_TM
 */
public class SearchTmBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String title;
            public String updateTime;
        }
    }
}
