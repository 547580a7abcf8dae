/*
 * Holds a single id string from the reply, wrapped in response.
 */
package com.dralarex.bankexam.entity;

/**
 * 开始专项练习 START_ZX_EXAM
 */
public class StartZxExamBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String practiceInfoId;
    }
}
