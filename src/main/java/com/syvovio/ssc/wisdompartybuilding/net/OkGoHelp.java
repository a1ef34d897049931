/*
 * Sends the app's POST and GET requests and turns each reply into exactly one success or failure
 * callback. Every full request method first records the view, then checks connectivity. It then
 * builds an OkGo request with a string converter and adapts it to an Observable. The network call
 * runs on an io thread and results arrive on the main thread. Most variants count a reply as
 * successful only when the HTTP status is 200 and the JSON body's integer code field is 0;
 * requestGetCurrentUser and requestStringData use their own rules. The short overloads only fill
 * in the loading flag, the default message and isCode, then delegate to a full method.
 */
package com.syvovio.ssc.wisdompartybuilding.net;

import android.text.TextUtils;

import com.syvovio.ssc.wisdompartybuilding.MyApplication;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.IBaseStatusView;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.entity.OkGoBase;
import com.syvovio.ssc.wisdompartybuilding.utils.NetworkUtils;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps OkGo requests in Rx chains that show and hide a loading indicator on an IBaseStatusView
 * and report results to a NetWorkCallBack. All requests share one field holding the view from the
 * most recent call, read when a request starts; each request hides the indicator on its own view.
 */
public class OkGoHelp {
    /**
     * Created lazily by getInstance, so every caller shares this instance and with it the view
     * field below.
     */
    private static OkGoHelp sInstance;
    /**
     * Written as the first step of every full request method. That request's doOnSubscribe and
     * onSubscribe steps read it again later instead of using their own parameter.
     */
    private IBaseStatusView iBaseStatusView;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static OkGoHelp getInstance() {
        if (sInstance == null) {
            synchronized (OkGoHelp.class) {
                if (sInstance == null) {
                    sInstance = new OkGoHelp();
                }
            }
        }
        return sInstance;
    }

    /**
     * Lets the caller switch the indicator off but always uses the default loading message.
     */
    public void requestData(IBaseStatusView iBaseStatusView, Map parms, String url, boolean showLoading, NetWorkCallBack callBack) {
        requestData(iBaseStatusView, parms, url, showLoading, "加载中,请稍后...", true, callBack);
    }

    /**
     * Always shows the indicator, with the caller's message instead of the default.
     */
    public void requestData(IBaseStatusView iBaseStatusView, Map parms, String url, String loadingMessage, NetWorkCallBack callBack) {
        requestData(iBaseStatusView, parms, url, true, loadingMessage, true, callBack);
    }

    public void requestData(IBaseStatusView iBaseStatusView, Map parms, String url, NetWorkCallBack callBack) {
        requestData(iBaseStatusView, parms, url, true, "加载中,请稍后...", true, callBack);
    }

    /**
     * Token-bearing POST with the indicator on and the default message.
     */
    public void requestDataToken(IBaseStatusView iBaseStatusView, Map parms, String url, NetWorkCallBack callBack) {
        requestDataToken(iBaseStatusView, parms, url, true, "加载中,请稍后...", true, callBack);
    }

    /**
     * Token-bearing POST with a menu header, indicator on and the default message.
     */
    public void requestDataTokenMenu(IBaseStatusView iBaseStatusView, int menuId, Map params, String url, NetWorkCallBack callBack) {
        requestDataTokenMenu(iBaseStatusView, menuId, params, url, true, "加载中,请稍后...", true, callBack);
    }

    /**
     * Posts parms as a JSON body with no auth headers. When the device is offline, noNet is called
     * on iBaseStatusView without a null check, so the view must be non-null then; after that point
     * a null view only means no indicator. The offline path reports through onFail and sends
     * nothing.
     */
    public void requestData(IBaseStatusView iBaseStatusView, Map parms, String url, boolean showLoading,
                             String loadingMessage, boolean isCode, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;
        // Logs before the connectivity check, so offline attempts are logged too.
        Logger.e("url " + url + "  parms " + new Gson().toJson(parms));
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }

        // Nothing is sent while this chain is being built; the cold Observable starts the request
        // only when subscribe is called at the end.
        OkGo.<String>post(url)
                .upJson(new Gson().toJson(parms))
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // This step sits downstream of subscribeOn, so it runs on the caller's thread
                    // during subscribe, before the work moves to the io scheduler.
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands this request's disposable to whichever view the shared field holds
                        // at this moment.
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // Example: status 200 with body {"code":0,...} reaches onSuccess with the
                        // whole body; {"code":5,"msg":"expired"} gives onFail("expired"); status
                        // 500 gives the fixed message below.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("code") == 0) {
                                    callBack.onSuccess(response.body());
                                } else {
                                    // The server's msg text goes to onFail, not the numeric code.
                                    String code = jsonObject.getString("msg");
                                    callBack.onFail(code);
                                }
                            } catch (JSONException e) {
                                // Reached when the body is not a JSON object or lacks an integer
                                // code. It is also reached when code is non-zero and msg is
                                // missing. The exception text becomes the failure message.
                                e.printStackTrace();
                                callBack.onFail(e.getMessage());
                            }

                            // The body is logged only for status 200, and only after the callback
                            // has already run.
                            Logger.e(response.body());
                        } else {
                            // Any other status, including other 2xx codes, reports this fixed text
                            // rather than the HTTP status message.
                            callBack.onFail("网络错误");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        // The failure callback runs before the indicator is hidden, so it still
                        // shows while onFail executes.
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Called after the one onNext for a completed reply, so the indicator is
                        // hidden only after onSuccess or onFail has run.
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }


    /**
     * Same flow as requestData, plus a bearer token and a System-id header. A non-200 reply passes
     * the HTTP status message to onFail, and the body is not logged.
     */
    public void requestDataToken(IBaseStatusView iBaseStatusView, Map parms, String url, boolean showLoading,
                                  String loadingMessage, boolean isCode, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;
        // Read once while building the request; a token saved after this call does not reach this
        // request.
        String sessionToken = SPUtils.get(Constant.User_token, "");
        Logger.e("url " + url + "  parms " + new Gson().toJson(parms));
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }

        OkGo.<String>post(url)
                .upJson(new Gson().toJson(parms))
                .converter(new StringConvert())
                .headers("Authorization", "Bearer " + sessionToken)
                .headers("System-id", "3")
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // Same decision rules as requestData: status 200 plus an integer code of 0
                        // means success, and a non-zero code reports msg.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("code") == 0) {
                                    callBack.onSuccess(response.body());
                                } else {
                                    String code = jsonObject.getString("msg");
                                    callBack.onFail(code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFail(e.getMessage());
                            }
                        } else {
                            Logger.e(response.message());
                            // Non-200 replies report the HTTP status message, which can differ
                            // between servers and proxies.
                            callBack.onFail(response.message());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Same as requestDataToken with one more header that identifies the menu.
     */
    public void requestDataTokenMenu(IBaseStatusView iBaseStatusView, int menu, Map parms, String url, boolean showLoading,
                                      String loadingMessage, boolean isCode, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;
        String sessionToken = SPUtils.get(Constant.User_token, "");
        Logger.e("url " + url + "  parms " + new Gson().toJson(parms));
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }

        OkGo.<String>post(url)
                .upJson(new Gson().toJson(parms))
                .converter(new StringConvert())
                .headers("Authorization", "Bearer " + sessionToken)
                .headers("Menu-Id", "" + menu)
                .headers("System-id", "3")
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("code") == 0) {
                                    callBack.onSuccess(response.body());
                                } else {
                                    String code = jsonObject.getString("msg");
                                    callBack.onFail(code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFail(e.getMessage());
                            }
                        } else {
                            Logger.e(response.message());
                            // As in requestDataToken, a non-200 status passes the status message
                            // rather than a fixed text.
                            callBack.onFail(response.message());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Delegates to the GET variant without query params, with the indicator on and the default
     * message.
     */
    public void requestGetDataToken(IBaseStatusView iBaseStatusView, String url, NetWorkCallBack callBack) {
        requestGetData(iBaseStatusView, url, true, "加载中,请稍后...", callBack);
    }

    /**
     * Shorthand for requestGetCurrentUser with the indicator on and the default message.
     */
    public void requestGetCurrentUserInfo(IBaseStatusView iBaseStatusView, String url, NetWorkCallBack callBack) {
        requestGetCurrentUser(iBaseStatusView, url, true, "加载中,请稍后...", callBack);
    }

    /**
     * Posts a fixed body and sends the stored token as-is in a lowercase authorization header,
     * with no Bearer prefix and no System-id header. Unlike the other methods it logs neither the
     * URL nor the params.
     */
    public void requestGetCurrentUser(IBaseStatusView iBaseStatusView, String url, boolean showLoading, String loadingMessage, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;
        String sessionToken = SPUtils.get(Constant.User_token, "");
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }
        // The body is built here from a single funcCode key; callers cannot pass params.
        Map<String, Object> params = new HashMap<>();
        params.put("funcCode", "");
        OkGo.<String>post(url)
                .upJson(new Gson().toJson(params))
                .converter(new StringConvert())
                .headers("authorization", sessionToken)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        if (response.code() == 200) {
                            // Any status 200 goes straight to onSuccess without reading a code
                            // field, so the callback must inspect the body itself.
                            callBack.onSuccess(response.body());
                        } else {
                            Logger.e(response.message());
                            callBack.onFail(response.message());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }


    /**
     * GET with no query params; it sends the same token and System-id headers and applies the same
     * reply rules as requestDataToken.
     */
    public void requestGetData(IBaseStatusView iBaseStatusView, String url, boolean showLoading, String loadingMessage, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;

        // Only the URL is logged, since this variant has no params.
        Logger.e("url " + url);
        String sessionToken = SPUtils.get(Constant.User_token, "");
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }

        // No upJson here: a GET carries no body.
        OkGo.<String>get(url)
                .converter(new StringConvert())
                .headers("Authorization", "Bearer " + sessionToken)
                .headers("System-id", "3")
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // Status 200 with integer code 0 is success; any other code reports the
                        // msg field.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("code") == 0) {
                                    callBack.onSuccess(response.body());
                                } else {
                                    String code = jsonObject.getString("msg");
                                    callBack.onFail(code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFail(e.getMessage());
                            }
                        } else {
                            Logger.e(response.message());
                            callBack.onFail(response.message());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Shorthand for the GET with query params, with the indicator on and the default message.
     */
    public void requestGetDataToken(IBaseStatusView iBaseStatusView, HttpParams params, String url, NetWorkCallBack callBack) {
        requestGetData(iBaseStatusView, params, url, true, "加载中,请稍后...", callBack);
    }

    /**
     * Same as the param-less GET, but params is attached to the request. For a GET, OkGo places
     * these in the query string, so page=2 and size=10 become url?page=2&size=10.
     */
    public void requestGetData(IBaseStatusView iBaseStatusView, HttpParams params, String url, boolean showLoading, String loadingMessage, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;

        Logger.e("url " + url);
        String sessionToken = SPUtils.get(Constant.User_token, "");
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }

        OkGo.<String>get(url)
                .params(params)
                .converter(new StringConvert())
                .headers("Authorization", "Bearer " + sessionToken)
                .headers("System-id", "3")
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // Same reply rules as the other token requests: status 200 plus an integer
                        // code of 0 is success.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.getInt("code") == 0) {
                                    callBack.onSuccess(response.body());
                                } else {
                                    String code = jsonObject.getString("msg");
                                    callBack.onFail(code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFail(e.getMessage());
                            }
                        } else {
                            Logger.e(response.message());
                            callBack.onFail(response.message());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }


    /**
     * Posts parms, which must already be JSON text, unchanged as the body, with no auth headers.
     */
    public void requestStringData(IBaseStatusView iBaseStatusView, String parms, String url, boolean showLoading,
                                  String loadingMessage, boolean isCode, NetWorkCallBack callBack) {
        this.iBaseStatusView = iBaseStatusView;
        // Gson serializes a String as a quoted, escaped JSON string, so the log shows parms in
        // quotes rather than as the raw body.
        Logger.e("url " + url + "  parms " + new Gson().toJson(parms));
        if (!NetworkUtils.isConnected(MyApplication.getInstance())) {
            iBaseStatusView.noNet();
            callBack.onFail("无网络连接,请检查网络");
            return;
        }

        OkGo.<String>post(url)
                .upJson(parms)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (OkGoHelp.this.iBaseStatusView != null && showLoading) {
                        OkGoHelp.this.iBaseStatusView.showLoading(loadingMessage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (OkGoHelp.this.iBaseStatusView != null)
                            OkGoHelp.this.iBaseStatusView.addRxDestroy(d);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // In this method every failure path for a 200 reply passes the whole body
                        // to onFail, not just a msg field.
                        if (response.code() == 200) {
                            Logger.e(response.body());
                            OkGoBase baseBean = null;
                            try {
                                // A JsonParseException is caught and leaves baseBean null. Gson
                                // also returns null for an empty body, so both cases end in
                                // onFail.
                                baseBean = new Gson().fromJson(response.body(), OkGoBase.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            // success only when the body carries code "1000"
                            if (baseBean == null || TextUtils.isEmpty(baseBean.code) || !baseBean.code.equals("1000")) {
                                // Example: a body whose code is "0", or which has no code, lands
                                // here, though code 0 means success in the other methods.
                                callBack.onFail(response.body());
                            } else {
                                callBack.onSuccess(response.body());
                            }
                        } else {
                            Logger.e(response.message());
                            callBack.onFail(response.message());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.getMessage());
                        // Failure callback first, then the indicator is hidden, matching the other
                        // request methods.
                        callBack.onFail(e.getMessage());
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The indicator is tied to the view passed into this call, so it is hidden
                        // on that view regardless of later calls.
                        if (iBaseStatusView != null && showLoading) {
                            iBaseStatusView.hideLoading();
                        }
                    }
                });
    }

}
