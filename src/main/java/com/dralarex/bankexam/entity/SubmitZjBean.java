/*
 * Holds one parsed reply: an id beside a single row object rather than a list, which has two
 * string type fields.
 */
package com.dralarex.bankexam.entity;

/**
 * 智能组卷 ADD_ZJ
 */
public class SubmitZjBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String id;
        public RowBean row;

        public static class RowBean {
            public String ptype;
            public String zujuanType;
        }
    }
}
