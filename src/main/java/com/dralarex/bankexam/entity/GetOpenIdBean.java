/*
 * Unlike the other holders, it has no response wrapper: openid sits at the top level.
 */
package com.dralarex.bankexam.entity;

/**
 * 微信access_token接口的返回
 */
public class GetOpenIdBean {
    public String openid;
}
