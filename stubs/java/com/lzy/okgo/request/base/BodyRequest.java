// Stand-in for OkGo's BodyRequest (com.lzy.okgo.request.base), written for this app from its calls.
package com.lzy.okgo.request.base;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body: form-urlencoded by default, multipart with isMultipart(true) or a file,
 * JSON with upJson (its params then go to the query). isSpliceUrl(true) also puts the params in the query.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected boolean isMultipart;
    protected boolean isSpliceUrl;
    protected String json;

    protected BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return self();
    }

    public R isSpliceUrl(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return self();
    }

    public R upJson(String json) {
        this.json = json;
        return self();
    }

    public R params(String key, File file) {
        if (file != null) {
            params.put(key, file);
        }
        return self();
    }

    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (isMultipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean empty = true;
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) {
                    builder.addFormDataPart(e.getKey(), value);
                    empty = false;
                }
            }
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
                    empty = false;
                }
            }
            // okhttp's multipart body needs at least one part: nothing to send goes as an empty form
            if (!empty) {
                return builder.build();
            }
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) {
                form.add(e.getKey(), value);
            }
        }
        return form.build();
    }

    @Override
    protected okhttp3.Request generateRequest() {
        boolean query = isSpliceUrl || json != null;
        return new okhttp3.Request.Builder()
                .url(query ? spliceUrl() : okhttp3.HttpUrl.get(url))
                .post(generateRequestBody())
                .tag(tag)
                .build();
    }
}
