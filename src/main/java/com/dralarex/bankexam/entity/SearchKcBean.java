/*
 * Holds one parsed reply as plain nested public fields with no logic. The response wraps a count
 * and a list of rows, where only price is numeric and isPay is a flag.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 搜索课程 SEARCH_KC
 */
public class SearchKcBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int count;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public String vtype;
            public String imgUrl;
            public boolean isPay;
            public double price;
        }
    }
}
