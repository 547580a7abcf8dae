package com.dralarex.bankexam.entity;

/**
 * 历年真题详情 GET_YEAR_EXAM_TRUE
 */
public class YearExamDetailsBean {
}
