/*
 * Holds message rows of id, name, addTime, imgUrl and msg, with an int readFlag that is 0 on a new
 * row.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 消息通知 GET_MY_NOTUFY
 */
public class NotifyBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public String addTime;
            public String imgUrl;
            public String msg;
            public int readFlag;
        }
    }
}
