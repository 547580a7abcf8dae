package com.dralarex.bankexam.entity;

/**
 * 每日一练详情 EVERY_DAY_EXAM_DETAILS
 */
public class EveryExamDetailsBean {
}
