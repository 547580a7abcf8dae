/*
 * Holds one parsed reply as plain nested public fields: a count plus rows whose score and question
 * totals arrive as strings, while price alone is a double.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 搜索试卷 SEARCH_SJ
 */
public class SearchSjBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public String infotype;
            public String totalScore;
            public String totalNum;
            public String finishNum;
            public double price;
        }
    }
}
