// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback), written for this app from its calls.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/**
 * Hands the response body on as a String.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        String s = body == null ? null : body.string();
        response.close();
        return s;
    }
}
