// Stand-in for OkGo's PostRequest (com.lzy.okgo.request), written for this app from its calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * HTTP POST request.
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }
}
