/*
 * Hands out request builders that share one OkHttpClient, so every request uses the same 20-second
 * connect and read timeouts and the same connection pool. get returns a builder without a body;
 * post and put return builders that send a JSON body.
 */
package cn.com.elsatro.cashiersdk.net;

import cn.com.elsatro.cashiersdk.net.request.RequestBuilder;
import cn.com.elsatro.cashiersdk.net.request.RequestBuilderWithBody;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Starts a request of each method; all share one OkHttp client.
 */
public class HttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public RequestBuilder get() {
        return new RequestBuilder(CLIENT, "GET");
    }

    public RequestBuilderWithBody post() {
        return new RequestBuilderWithBody(CLIENT, "POST");
    }

    public RequestBuilderWithBody put() {
        return new RequestBuilderWithBody(CLIENT, "PUT");
    }
}
