/*
 * Holds an image URL and its imgId, both as strings.
 */
package com.dralarex.bankexam.entity;

/**
 * 图形验证码 SEND_IMAGE_CODE
 */
public class GetImageCodeUrl {
    public ResponseBean response;

    public static class ResponseBean {
        public String imgUrl;
        public String imgId;
    }
}
