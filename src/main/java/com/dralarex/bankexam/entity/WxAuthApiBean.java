/*
 * Holds one parsed reply: a needBindMobile flag plus sessionKey, nickName and userId strings, all
 * inside response.
 */
package com.dralarex.bankexam.entity;

/**
 * 微信授权登录 WX_AUTH
 */
public class WxAuthApiBean {
    public ResponseBean response;

    public static class ResponseBean {
        public boolean needBindMobile;
        public String sessionKey;
        public String nickName;
        public String userId;
    }
}
