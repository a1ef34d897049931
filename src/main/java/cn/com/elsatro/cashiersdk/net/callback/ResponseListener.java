package cn.com.elsatro.cashiersdk.net.callback;

import org.json.JSONObject;

/**
 * Answer of one HTTP request, on the main thread: the reply's JSON, or the HTTP code (-1 when
 * there is none) and a message when the request failed or the reply was no JSON object.
 */
public interface ResponseListener {

    void onFailure(int code, String message);

    void onSuccess(JSONObject responseJson);
}
