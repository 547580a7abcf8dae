/*
 * Holds the single url string that comes back inside response.
 */
package com.dralarex.bankexam.entity;

/**
 * 上传图片 UP_PIC
 */
public class UpPicBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String url;
    }
}
