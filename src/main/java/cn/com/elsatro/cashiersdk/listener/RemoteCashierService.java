/*
 * Sends each CashierApi operation to the cashier backend as its own HTTP request, built on a fresh
 * HttpClient against EnvConfig's base URL plus a fixed path, and reports the result through the
 * caller's callback. Every request except fetchToken carries the headers from CashierInterface;
 * GET calls put identifiers in the URL path, while POST and PUT calls send a string body. Replies
 * are routed by their statusCode field: R000, plus a few extra codes for bindCard, verifyBindCard
 * and pay, go to a success or warning callback, and anything else goes to onError. Transport
 * failures reported through onFailure go straight to onError with their message. The only state
 * kept between calls is lastRequestTime, which throttles pay.
 */
package cn.com.elsatro.cashiersdk.listener;

import android.text.TextUtils;
import android.util.Log;

import cn.com.elsatro.cashiersdk.CashierInterface;
import cn.com.elsatro.cashiersdk.config.EnvConfig;
import cn.com.elsatro.cashiersdk.net.HttpClient;
import cn.com.elsatro.cashiersdk.net.request.RequestBuilder;
import cn.com.elsatro.cashiersdk.net.request.RequestBuilderWithBody;
import cn.com.elsatro.cashiersdk.net.callback.ResponseListener;
import cn.com.elsatro.cashiersdk.util.JsonUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every CashierApi method as a network call and caches nothing;
 * CachedCashierService.getDefault wraps this singleton to add caching.
 */
public class RemoteCashierService implements CashierApi {

    /**
     * Created by getInstance on first use and then kept for the life of the process.
     */
    private static RemoteCashierService instance;
    /**
     * Time in milliseconds of the last pay call that passed the throttle. It starts at 0, so the
     * first pay call always proceeds because the wall-clock time is far more than 2000 ms past 0.
     */
    private long lastRequestTime = 0;

    /**
     * Private so that instances come only from getInstance.
     */
    private RemoteCashierService() {

    }

    /**
     * Creates the instance on first call without synchronization and returns that same object on
     * every later call.
     */
    public static RemoteCashierService getInstance() {
        if (instance == null) {
            instance = new RemoteCashierService();
        }
        return instance;
    }


    /**
     * Posts the caller's body unchanged to the base URL plus 3010 and hands the whole reply to
     * onSuccess on R000.
     */
    @Override
    public void queryPaymentOrder(String body, final PaymentOrderCallback callback) {
        HttpClient httpClient = new HttpClient();
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3010")
                .body(body);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                // optString returns an empty string when statusCode is absent, so a reply without
                // it fails both checks and goes to onError.
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    // Error text joins code and description with a colon: statusCode "E1" with
                    // statusDesc "bad" gives "E1:bad", and a missing field contributes an empty
                    // string, as in ":bad".
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    /**
     * This is the only request in this class sent without the CashierInterface headers. A success
     * reply is passed on through onSuccess even when it has no token field.
     */
    @Override
    public void fetchToken(String body, final AuthListener callback) {
        HttpClient httpClient = new HttpClient();
        // Posts the body to the base URL plus 3001; on R000 only the token string reaches the
        // listener and the rest of the reply is dropped.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3001")
                .body(body);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    String token = responseJson.optString("token");
                    callback.onSuccess(token);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    // Uses the same "code:description" error format as queryPaymentOrder.
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void bindCard(String bodyJson, final CardBindCallback callback) {
        HttpClient httpClient = new HttpClient();
        // bodyJson is already a String, so toString returns it unchanged; the request goes to the
        // base URL plus 3011 as a POST.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3011")
                .body(bodyJson.toString());
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                // R024 is accepted as success alongside R000. The full reply, including its
                // statusCode, reaches onSuccess, so only the caller can tell the two codes apart.
                if (!TextUtils.isEmpty(statusCode) && (TextUtils.equals("R000", statusCode) || TextUtils.equals("R024", statusCode))) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void getBankCard(String  id, final BankCardCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Sends a GET with id appended directly to the 3002/ path; this code does not URL-encode
        // it.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3002/" + id);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void getApiId(String cardNumber, final ApiIdCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Appends the card number to the v2/3028/ path and passes the raw reply to onSuccess on
        // R000.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3028/" + cardNumber);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void requestJson(String bodyJson, final JsonCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Generic POST of the caller's body to the base URL plus 3003; on R000 the whole reply is
        // returned to the caller.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3003")
                .body(bodyJson);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void getCardList(String token, final CardListCallback callback) {
        HttpClient httpClient = new HttpClient();
        // The token travels in the URL path under v2/30141/, not in a body.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/30141/" + token);

        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    // Unlike queryPaymentOrder, errors here carry only statusDesc without the code
                    // prefix, so a reply missing both fields yields an empty message.
                    callback.onError(statusDesc);
                }
            }
        });
    }

    @Override
    public void deleteToken(String token, final ActionCallback callback) {
        // The body is a JSON object built through JsonUtils.putString with the key token, then
        // serialized with toString.
        JSONObject bodyJson = new JSONObject();
        JsonUtils.putString(bodyJson, "token", token);

        HttpClient httpClient = new HttpClient();
        // Uses PUT on the same 3011 path that bindCard POSTs to; only the HTTP method tells the
        // two requests apart.
        httpClient.put()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3011")
                .body(bodyJson.toString())
                .enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    // onSuccess takes no arguments, so the reply body is discarded on success.
                    callback.onSuccess();
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }

    @Override
    public void getCardInfo(String memberNo, final CardInfoCallback callback) {
        HttpClient httpClient = new HttpClient();
        // memberNo is sent verbatim as the whole POST body to v2/3016; no JSON wrapping is added
        // here.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3016")
                .body(memberNo);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    // Errors carry statusDesc only, without the status code.
                    callback.onError(statusDesc);
                }
            }
        });

    }

    @Override
    public void refund(String memberNo, final RefundCallback callback) {
        HttpClient httpClient = new HttpClient();
        // memberNo is posted verbatim as the body to the base URL plus 3009; errors use the
        // "code:description" format.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3009")
                .body(memberNo);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }

    @Override
    public void verifyBindCard(String body, final CardBindCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Posts to v2/3029 and applies the same two-code success rule as bindCard, treating both
        // R000 and R024 as success.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3029")
                .body(body.toString());
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && (TextUtils.equals("R000", statusCode) || TextUtils.equals("R024", statusCode))) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void getApiIdByToken(String token, final ApiIdCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Appends the token to the 3012/ path. CachedCashierService.obtainApiId reads the apiId
        // field from the reply passed to onSuccess here.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3012/" + token);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }

    @Override
    public void getCardListById(String apiId, final CardListCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Appends apiId to the 3013/ path. CachedCashierService.obtainPayCards parses the
        // quickInfos field of the reply passed to onSuccess here.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "3013/" + apiId);

        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }


    @Override
    public void unbindCard(String apiId, String token, final UnbindCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Both values are joined into the path: apiId "a1" and token "t9" give base URL plus
        // v2/30151/a1/t9, and an empty apiId would leave two slashes in a row.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/30151/" + apiId + "/" + token);

        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    // Success carries no data; errors carry statusDesc only.
                    callback.onSuccess();
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }


    @Override
    public void refreshCardList(final CardListRefreshCallback callback) {
        HttpClient httpClient = new HttpClient();
        // The URL is fixed; the request carries no caller input beyond the CashierInterface
        // headers.
        String url = EnvConfig.INSTANCE.getBaseUrl() + "v2/3019";

        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(url);
        // Logs the full URL under the tag paytrace before the request is enqueued.
        Log.i("paytrace", "url " + url);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }

    @Override
    public void getPayResult(String body, final PayResultCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Posts the caller's body to v2/3020; on failure only statusDesc is reported, without the
        // code.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3020")
                .body(body);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }


    @Override
    public void saveCardInfo(String params, final CardInfoCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Posts params verbatim to v2/3017 and reuses CardInfoCallback, the same callback type as
        // getCardInfo.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3017")
                .body(params);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }


    @Override
    public void deleteCard(String cardNo, final DeleteCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Sends a GET with cardNo appended to v2/3018/; on success the callback gets no data.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3018/" + cardNo);

        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess();
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }

    @Override
    public void pay(String params, final PayActionCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        // Rejects any call made within 2000 ms of the last accepted one, before any network work
        // and without calling onLoading.
        if (currentTimeMillis - lastRequestTime < 2000) {
            callback.onTooFast("操作过快");
            return;
        }
        // Updated only when a call passes, so a rejected call does not extend the window: accepted
        // at 10000, rejected at 11500 (1500 ms later), accepted at 12100 (2100 ms later).
        lastRequestTime = currentTimeMillis;

        // Called directly on the calling thread before the request is built; a later transport
        // failure still leaves lastRequestTime set, so a retry within 2000 ms is rejected.
        callback.onLoading();

        HttpClient httpClient = new HttpClient();
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3021")
                .body(params);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                }else if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R999", statusCode)) {
                    callback.onWarning(responseJson.optString("statusDesc"));
                } else if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R016", statusCode)) {
                    callback.onWarning(responseJson.optString("statusDesc"));
                }else {
                    // Other codes, including a missing statusCode, report statusDesc alone without
                    // the code prefix.
                    callback.onError(responseJson.optString("statusDesc"));
                }
            }
        });
    }

    @Override
    public void getBalance(String cardNumber, final BalanceCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Appends cardNumber to the v2/3023/ path; errors carry statusDesc only.
        RequestBuilder requestBuilder = httpClient.get()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3023/" + cardNumber);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }

    @Override
    public void verifyPhone(String verifyNo, final PhoneVerifyCallback callback) {
        // The body is a JSON object with phoneVerifyNo set to verifyNo, posted to v2/3024.
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null verifyNo sends the
            // body "{}".
            jsonObject.put("phoneVerifyNo", verifyNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = jsonObject.toString();

        HttpClient httpClient = new HttpClient();
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3024")
                .body(params);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    // On success the callback receives the verifyNo that was sent, not any field
                    // of the reply.
                    callback.onSuccess(verifyNo);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }

    @Override
    public void verifyPayPassword(String verifyNo, String password, final PaymentPasswordCallback callback) {
        // The body holds phoneVerifyNo and payPassword, posted to v2/3022; on success the full
        // reply is passed to onSuccess.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneVerifyNo", verifyNo);
            jsonObject.put("payPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String params = jsonObject.toString();

        HttpClient httpClient = new HttpClient();
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3022")
                .body(params);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusDesc);
                }
            }
        });
    }

    @Override
    public void getBindMsgCode(String params, final PaymentOrderCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Posts params verbatim to v2/3025 and reuses PaymentOrderCallback; errors use the
        // "code:description" format.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3025")
                .body(params);
        // The debug log under the tag Tracer records only that the request started, not the body.
        LogUtils.debug("Tracer", "getBindMsgCode request--->");
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }

    @Override
    public void confirmBindMsg(String params, final BindMsgConfirmCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Posts params verbatim to v2/3026; on R000 the whole reply goes to onSuccess, otherwise a
        // "code:description" error.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3026")
                .body(params);
        LogUtils.debug("Tracer", "confirmBindMsg request--->");
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                } else {
                    String statusDesc = responseJson.optString("statusDesc");
                    callback.onError(statusCode + ":" + statusDesc);
                }
            }
        });
    }

    @Override
    public void getCardDetail(String params, final CardDetailCallback callback) {
        HttpClient httpClient = new HttpClient();
        // Posts params verbatim to v2/3027; the error branch builds the same "code:description"
        // text inline.
        RequestBuilderWithBody requestBuilder = httpClient.post()
                .headers(CashierInterface.getInstance().getHeaders())
                .url(EnvConfig.INSTANCE.getBaseUrl() + "v2/3027")
                .body(params);
        requestBuilder.enqueue(new ResponseListener() {
            @Override
            public void onFailure(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                String statusCode = responseJson.optString("statusCode");
                if (!TextUtils.isEmpty(statusCode) && TextUtils.equals("R000", statusCode)) {
                    callback.onSuccess(responseJson);
                }else {
                    callback.onError(statusCode + ":" + responseJson.optString("statusDesc"));
                }
            }
        });
    }
}
