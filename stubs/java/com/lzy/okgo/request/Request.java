// Stand-in for OkGo 3's GetRequest and PostRequest: the request a chain of upJson, params, headers,
// tag and converter builds, sent through OkHttp as an Observable (adapt) or with a callback (execute).
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Request<T> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String method;
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private final HttpParams params = new HttpParams();
    private RequestBody body;
    private Object tag;
    private Converter<T> converter;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Request<T> upJson(String json) {
        body = RequestBody.create(JSON, json);
        return this;
    }

    public Request<T> headers(String key, String value) {
        headers.set(key, value);
        return this;
    }

    /**
     * The params go into the query string.
     */
    public Request<T> params(HttpParams params) {
        // For a POST this stub still puts the params in the query string, while OkGo 3's
        // PostRequest sends them in the request body.
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    public Call newCall() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        RequestBody requestBody = body == null && method.equals("POST") ? RequestBody.create(null, new byte[0]) : body;
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .method(method, requestBody)
                .tag(tag)
                .build();
        return OkGo.getOkHttpClient().newCall(request);
    }

    /**
     * Any HTTP status gives a Response; the body is read with the request's converter.
     */
    public Response<T> convert(okhttp3.Response raw) throws Exception {
        return convert(raw, converter);
    }

    private Response<T> convert(okhttp3.Response raw, Converter<T> converter) throws Exception {
        try (okhttp3.Response closing = raw) {
            return new Response<>(raw.code(), raw.message(), converter.convertResponse(raw));
        }
    }

    /**
     * Sends the request in the background; the callback reads the body there and gets the result
     * on the main thread.
     */
    public void execute(final Callback<T> callback) {
        try {
            newCall().enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(callback, e);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    try {
                        final Response<T> response = convert(raw, callback);
                        HttpUtils.runOnUiThread(() -> callback.onSuccess(response));
                    } catch (Exception e) {
                        fail(callback, e);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            fail(callback, e);
        }
    }

    private void fail(Callback<T> callback, Exception e) {
        final Response<T> response = new Response<>(-1, String.valueOf(e.getMessage()), null);
        HttpUtils.runOnUiThread(() -> callback.onError(response));
    }
}
