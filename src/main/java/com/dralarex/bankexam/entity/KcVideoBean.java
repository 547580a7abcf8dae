/*
 * The nested RowsBean holds a video id and name as strings.
 */
package com.dralarex.bankexam.entity;

/**
 * 课程视频
 */
public class KcVideoBean {
    public static class ResponseBean {
        public static class RowsBean {
            public String id;
            public String name;
        }
    }
}
