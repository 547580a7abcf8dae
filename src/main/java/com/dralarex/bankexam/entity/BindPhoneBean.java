/*
 * Holds the sessionKey, nickName and userId, the same three values that UserUtils.loginSuccess
 * stores.
 */
package com.dralarex.bankexam.entity;

/**
 * 微信登录绑定手机 WX_LOGIN
 */
public class BindPhoneBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String sessionKey;
        public String nickName;
        public String userId;
    }
}
