/*
 * Turns an OkGo HTTP reply into the caller's type. It reads that type from the subclass's generic
 * superclass and hands it to JsonConvert.
 */
package com.dralarex.bankexam.http.callback;

import com.lzy.okgo.callback.AbsCallback;
import com.dralarex.bankexam.http.JsonConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * okgo 回调，无加载框。The reply is parsed by JsonConvert into the type argument of the anonymous
 * subclass, e.g. ResponseDataModel&lt;X&gt; in new JsonCallback&lt;ResponseDataModel&lt;X&gt;&gt;(){..}
 * or new DialogCallback&lt;ResponseDataModel&lt;X&gt;&gt;(activity){..}.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        // The runtime class's direct superclass must carry the target type as its first argument,
        // as new JsonCallback<ResponseDataModel<X>>(){} does; a raw superclass makes this cast
        // throw.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }
}
