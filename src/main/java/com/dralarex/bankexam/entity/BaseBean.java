package com.dralarex.bankexam.entity;

/**
 * 无返回内容的接口
 */
public class BaseBean {
}
