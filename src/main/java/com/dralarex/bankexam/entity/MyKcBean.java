/*
 * Each row keeps the paid flag on the row itself and the course fields in a nested videoCat
 * object.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 我的课程 MY_KC
 */
public class MyKcBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public boolean isPay;
            /**
             * Unlike MyScKcBean, isPay sits outside the nested object, and the nested field is
             * named videoCat, not videocatalog.
             */
            public VideoCatBean videoCat;

            public static class VideoCatBean {
                public String id;
                public String name;
                public String vtype;
                public String imgUrl;
                public double price;
            }
        }
    }
}
