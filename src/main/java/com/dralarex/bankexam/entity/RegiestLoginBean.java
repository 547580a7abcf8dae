/*
 * Holds the sessionKey, nickName and userId, the same fields BindPhoneBean carries.
 */
package com.dralarex.bankexam.entity;

/**
 * 登录/注册 LOGIN_PASSWORD, LOGIN, REGISTER_LOGIN
 */
public class RegiestLoginBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String sessionKey;
        public String nickName;
        public String userId;
    }
}
