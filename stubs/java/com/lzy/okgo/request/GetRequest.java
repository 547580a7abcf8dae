// Stand-in for OkGo's GetRequest (com.lzy.okgo.request), written for this app from its calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * HTTP GET request; the params go to the query.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(spliceUrl()).get().tag(tag).build();
    }
}
