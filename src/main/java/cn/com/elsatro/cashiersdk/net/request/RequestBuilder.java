/*
 * Collects a URL and headers; enqueue then builds an OkHttp request and sends it on OkHttp's own
 * thread. Each outcome is posted to the main thread through one shared Handler, so the listener
 * runs there whether the request failed, came back with an error status, or returned text that
 * isn't a JSON object. Subclasses supply a body by overriding requestBody.
 */
package cn.com.elsatro.cashiersdk.net.request;

import android.os.Handler;
import android.os.Looper;

import cn.com.elsatro.cashiersdk.net.callback.ResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request without a body. enqueue sends it and answers the listener on the main thread.
 */
public class RequestBuilder {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final OkHttpClient client;
    final String method;
    String url;
    /**
     * A later header with the same name replaces an earlier one, both here through putAll and in
     * the request through header().
     */
    final Map<String, String> headers = new HashMap<>();

    public RequestBuilder(OkHttpClient client, String method) {
        this.client = client;
        this.method = method;
    }

    public RequestBuilder headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Null means no body, which OkHttp requires for a GET.
     */
    RequestBody requestBody() {
        return null;
    }

    public void enqueue(final ResponseListener listener) {
        // url must be set first, since Request.Builder rejects a null url.
        Request.Builder builder = new Request.Builder().url(url).method(method, requestBody());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a transport failure with no HTTP status; String.valueOf turns a null
                // message into "null".
                fail(listener, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status is checked; for an error status its
                // text is not passed on, only the code and status message.
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    fail(listener, response.code(), response.message());
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(text);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(json);
                        }
                    });
                } catch (JSONException e) {
                    // A 2xx reply whose text isn't a JSON object is reported as a failure with its
                    // real status, e.g. 200 and the parser's message.
                    fail(listener, response.code(), e.getMessage());
                }
            }
        });
    }

    private static void fail(final ResponseListener listener, final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, message);
            }
        });
    }
}
