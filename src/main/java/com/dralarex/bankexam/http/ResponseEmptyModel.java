/*
 * Holds only the code and messages of a response whose payload is unused, and converts itself into
 * a ResponseDataModel with those two fields filled and no data.
 */
package com.dralarex.bankexam.http;

import java.io.Serializable;
import java.util.List;

/**
 * 返回值为空
 */

public class ResponseEmptyModel<T> implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public List<MessagesBean> messages;

    public ResponseDataModel toLzyResponse() {
        ResponseDataModel responseDataModel = new ResponseDataModel<>();
        responseDataModel.code = code;
        responseDataModel.messages = (List<ResponseDataModel.MessagesBean>)(List)messages;
        return responseDataModel;
    }

    public static class MessagesBean {
        public String id;
        public String message;
    }
}
