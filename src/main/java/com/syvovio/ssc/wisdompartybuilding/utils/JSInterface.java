package com.syvovio.ssc.wisdompartybuilding.utils;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The bridge between a bundled web page and the app, registered as "webToNative". The page calls
 * webToNative.postMessage(json) with an "action"; the text goes to the handler as a message (what
 * 101, the navigation actions of WebToNativaHandler). onNativeToWeb hands JSON to the page's
 * window.nativeToWeb(data).
 */
public class JSInterface {
    public static final int WEB_TO_NATIVE = 101;

    private WebView webView;
    private Handler handler;
    private Activity activity;

    public JSInterface(WebView webView, Handler handler, Activity activity) {
        this.webView = webView;
        this.handler = handler;
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(String json) {
        handler.sendMessage(handler.obtainMessage(WEB_TO_NATIVE, json));
    }

    public void onNativeToWeb(final JSONObject jsonObject) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window.nativeToWeb && window.nativeToWeb(" + jsonObject + ")", null);
            }
        });
    }
}
