/*
 * Turns an OkHttp response body into the object an OkGo request expects, choosing how to parse it
 * from the target type. convertResponse first settles that type, from the constructor argument or
 * else from the generic superclass, then dispatches. String, JSONObject and JSONArray targets read
 * the body as text, ResponseDataModel targets get envelope handling, and any other type goes
 * straight to GsonConvert. Each path that reads the body closes the response afterwards.
 */
package com.dralarex.bankexam.http;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.dralarex.bankexam.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    /**
     * Each constructor sets only one of these fields; convertResponse may later fill type and
     * keeps it for later calls.
     */
    private Type type;
    private Class<T> clazz;

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        LogUtils.logContetn("测试接口", "" + (type == null));
        LogUtils.logContetn("测试接口", "" + (clazz == null));
        // A Class from the constructor goes straight to parseClass; with neither field set, the
        // first type argument of the runtime class's generic superclass becomes the target, e.g.
        // an anonymous subclass of JsonConvert<List<Foo>> yields List<Foo>.
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
        }
        // A Type passed to the constructor may itself be a plain Class, such as Foo.class, which
        // then also lands in parseClass.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * 未带参数/返回值为默认类型时调用
     */
    private T parseClass(Response response, Class<?> rawClass) throws Exception {
        if (rawClass == null) return null;                                       //无法解析
        ResponseBody body = response.body();
        if (body == null) return null;
        T data = null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray targets take the whole body as text; other classes are
        // streamed through Gson.
        if (rawClass == String.class) {
            data = (T) body.string();   //noinspection unchecked 如果以String类型返回数据
        } else if (rawClass == JSONObject.class) {
            data = (T) new JSONObject(body.string());//如果以JSONObject类型返回数据
        } else if (rawClass == JSONArray.class) {
            data = (T) new JSONArray(body.string());//如果以JSONArray类型返回数据
        } else {
            LogUtils.logContetn("测试接口", "parseClass");
            data = GsonConvert.fromJson(jsonReader, rawClass);
        }
        response.close();
        return data;

    }

    /**
     * 不带参数时调用（因为这时的Type为T类型）
     */
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = GsonConvert.fromJson(jsonReader, type);
        response.close();
        return data;
    }

    /**
     * 带参数或返回值为指定类型时调用
     */
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();              //区别Map和List
        Type typeArgument = type.getActualTypeArguments()[0];   //Map的key，List的类型
        // ResponseDataModel<X> is the envelope; any other parameterized type, such as List<Foo>,
        // is parsed as it stands.
        if (rawType != ResponseDataModel.class) {
            //不需要解析的类型交给Gson解析
            T data = GsonConvert.fromJson(jsonReader, type);
            response.close();
            return data;
        }
        // ResponseDataModel<Void> is parsed as ResponseEmptyModel, which has only code and
        // messages, and is converted so the caller still receives a ResponseDataModel.
        if (typeArgument == Void.class) {
            //无用对象
            ResponseEmptyModel responseEmptyModel = GsonConvert.fromJson(jsonReader, ResponseEmptyModel.class);
            response.close();
            return (T) (responseEmptyModel.toLzyResponse());
        } else {
            //需要解析的类型为Response
            ResponseDataModel responseData = GsonConvert.fromJson(jsonReader, type);
            response.close();
            LogUtils.logContetn("测试接口", "解析类，errno=" + responseData.code);
            return (T) responseData;
        }

    }
}
