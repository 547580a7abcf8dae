/*
 * Wraps the single boolean flag from an image-code check.
 */
package com.dralarex.bankexam.entity;

/**
 * 校验图形验证码 CHECK_IMAGE_CODE
 */
public class CheckImgCodeBean {
    public ResponseBean response;

    public static class ResponseBean {
        public boolean flag;
    }
}
