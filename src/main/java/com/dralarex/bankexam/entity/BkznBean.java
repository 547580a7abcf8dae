/*
 * Holds rows of name, createdate, screen and info, all as strings.
 */
package com.dralarex.bankexam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 报考指南 BKZN_ZXXZ
 */
public class BkznBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        /**
         * Serializable, so a single entry can be passed whole, for example as an Intent extra.
         */
        public static class RowsBean implements Serializable {
            public String name;
            public String createdate;
            public String screen;
            public String info;
        }
    }
}
