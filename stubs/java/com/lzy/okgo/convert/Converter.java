// Stand-in for OkGo's Converter (com.lzy.okgo.convert), written for this app from its calls.
package com.lzy.okgo.convert;

/**
 * Turns the raw okhttp response into T; called on the worker thread.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
