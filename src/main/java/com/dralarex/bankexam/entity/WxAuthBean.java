/*
 * Wraps one code string, set by the constructor, so it can be posted as an event.
 */
package com.dralarex.bankexam.entity;

/**
 * 微信授权码，经EventBus传递
 */
public class WxAuthBean {
    public String code;

    public WxAuthBean(String code) {
        this.code = code;
    }
}
