package com.dralarex.bankexam.entity;

/**
 * 模考报名 MK_BM
 */
public class MkApplyBean {
}
