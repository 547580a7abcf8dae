/*
 * Holds province rows, each a name and a provinceId string, in the same shape as GetCityBean.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 省份列表 GET_PRI
 */
public class PriBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String province;
            public String provinceId;
        }
    }
}
