// Stand-in for the OkGo HTTP library (com.lzy.okgo), written for this app from its calls; runs on okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * Entry point of the request chains: OkGo.&lt;T&gt;post(url).tag(..).params(..).execute(callback).
 */
public class OkGo {

    private OkGo() {
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
