/*
 * Holds one parsed reply as a list of rows, each only an id and a name, with no count beside them.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 专项练习分类 SPECIALEXERCISES
 */
public class SpecialexerisesBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
        }
    }
}
