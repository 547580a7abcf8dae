/*
 * Holds one parsed reply as a plain list of rows, each with an id string and a catName string.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 课程分类 GETCOURSECATS
 */
public class TypeDataBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String catName;
        }
    }
}
