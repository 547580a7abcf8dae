/*
 * Generic envelope that every reply is parsed into; the caller's type argument gives data its
 * type.
 */
package com.dralarex.bankexam.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回的统一结构：code（200 成功），messages（出错时的提示），data（返回的实体）
 */
public class ResponseDataModel<T> implements Serializable {
    public int code;
    /**
     * Starts empty rather than null, so a model built in code can be iterated without a check.
     */
    public List<MessagesBean> messages = new ArrayList<>();
    public T data;

    public static class MessagesBean {
        public String id;
        public String message;
    }
}
