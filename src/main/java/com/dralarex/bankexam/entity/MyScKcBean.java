/*
 * Each row only wraps a videocatalog object with id, name, vtype, imgUrl, isPay and a double
 * price.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 收藏的课程 MY_SC_KC
 */
public class MyScKcBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            /**
             * Null on a new row until it is assigned.
             */
            public VideocatalogBean videocatalog;

            public static class VideocatalogBean {
                public String id;
                public String name;
                public String vtype;
                public String imgUrl;
                public boolean isPay;
                public double price;
            }
        }
    }
}
