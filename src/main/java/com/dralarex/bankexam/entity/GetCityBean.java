/*
 * Holds city rows, each with a display string and a cityId string, in the same pairing as
 * PriBean's province rows.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 城市列表 GET_CITH
 */
public class GetCityBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String city;
            public String cityId;
        }
    }
}
