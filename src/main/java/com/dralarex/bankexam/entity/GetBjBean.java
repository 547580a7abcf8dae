/*
 * Wraps a single row whose only field is the note text. row is null on a new instance.
 */
package com.dralarex.bankexam.entity;

/**
 * 题目笔记 GET_QUES_BJ
 */
public class GetBjBean {
    public ResponseBean response;

    public static class ResponseBean {
        public RowBean row;

        public static class RowBean {
            public String note;
        }
    }
}
