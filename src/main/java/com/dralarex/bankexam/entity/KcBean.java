/*
 * Holds course rows plus one lastVideo object beside the list. lastVideo is null on a new
 * instance.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 课程列表 GET_KC_LIST
 */
public class KcBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;
        public LastVideoBean lastVideo;

        public static class RowsBean {
            public String id;
            public String name;
            public String vtype;
            public String imgUrl;
            public boolean isPay;
            public double price;
            /**
             * tags is one string, and nothing here splits it.
             */
            public String tags;
        }

        public static class LastVideoBean {
            public String id;
            public String name;
        }
    }
}
