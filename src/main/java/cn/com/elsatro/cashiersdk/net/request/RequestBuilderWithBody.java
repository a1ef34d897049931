/*
 * Adds a JSON body to RequestBuilder; headers and url are overridden only to return this subtype,
 * so body can still be chained after them. requestBody wraps the stored string with a UTF-8 JSON
 * media type, and an unset body sends an empty string rather than no body.
 */
package cn.com.elsatro.cashiersdk.net.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * One request with a JSON body (POST, PUT).
 */
public class RequestBuilderWithBody extends RequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    String body = "";

    public RequestBuilderWithBody(OkHttpClient client, String method) {
        super(client, method);
    }

    @Override
    public RequestBuilderWithBody headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public RequestBuilderWithBody url(String url) {
        super.url(url);
        return this;
    }

    public RequestBuilderWithBody body(String body) {
        this.body = body;
        return this;
    }

    @Override
    RequestBody requestBody() {
        return RequestBody.create(JSON, body);
    }
}
