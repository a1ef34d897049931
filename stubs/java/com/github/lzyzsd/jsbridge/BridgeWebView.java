// Stand-in for JsBridge's BridgeWebView: a WebView whose pages and Java code call each other's
// handlers by name, each call answered through a callback.
//
// The page side, put in by a script when a page has finished loading (the document then gets the
// event "WebViewJavascriptBridgeReady"; a page's own scripts wait for it):
//   WebViewJavascriptBridge.callHandler(name, data, function (answer) {...})
//       calls the handler Java registered with registerHandler(name, handler); the callback is
//       optional and gets what the handler passes to its CallBackFunction.
//   WebViewJavascriptBridge.registerHandler(name, function (data, answer) {...})
//       answers Java's callHandler(name, data, callback); answer(value) reaches that callback.
// Data travels as text: an object is sent as its JSON text, null and undefined as null.
//
// Underneath, the page calls the Java object named "JsBridgeNative" (BridgeInterface):
// callHandler(name, data, callbackId) and sendResponse(callbackId, data); Java sends messages to
// WebViewJavascriptBridge._handleMessageFromNative({handlerName, data, callbackId} or
// {responseId, responseData}).
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String INTERFACE_NAME = "JsBridgeNative";

    private static final String SCRIPT = "(function () {\n"
            + "  if (window.WebViewJavascriptBridge) return;\n"
            + "  var handlers = {}, callbacks = {}, uniqueId = 0;\n"
            + "  function text(data) {\n"
            + "    return data == null ? null : typeof data === 'string' ? data : JSON.stringify(data);\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    registerHandler: function (name, handler) { handlers[name] = handler; },\n"
            + "    callHandler: function (name, data, callback) {\n"
            + "      var callbackId = '';\n"
            + "      if (callback) { callbackId = 'js_' + (++uniqueId); callbacks[callbackId] = callback; }\n"
            + "      " + INTERFACE_NAME + ".callHandler(name, text(data), callbackId);\n"
            + "    },\n"
            + "    _handleMessageFromNative: function (message) {\n"
            + "      if (message.responseId) {\n"
            + "        var callback = callbacks[message.responseId];\n"
            + "        delete callbacks[message.responseId];\n"
            + "        if (callback) callback(message.responseData);\n"
            + "        return;\n"
            + "      }\n"
            + "      var handler = handlers[message.handlerName];\n"
            + "      if (handler) handler(message.data, function (answer) {\n"
            + "        if (message.callbackId) " + INTERFACE_NAME + ".sendResponse(message.callbackId, text(answer));\n"
            + "      });\n"
            + "    }\n"
            + "  };\n"
            + "  document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));\n"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<String> waitingMessages = new ArrayList<>();
    private boolean pageReady;
    private int uniqueId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = null;
        if (callBack != null) {
            callbackId = "java_" + (++uniqueId);
            callbacks.put(callbackId, callBack);
        }
        send(message("handlerName", handlerName, "data", data, "callbackId", callbackId));
    }

    void pageStarted() {
        pageReady = false;
    }

    void pageFinished() {
        evaluateJavascript(SCRIPT, null);
        pageReady = true;
        for (String message : waitingMessages) {
            dispatch(message);
        }
        waitingMessages.clear();
    }

    // Messages are sent on the main thread, and only to a page that has the bridge.
    private void send(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pageReady) {
                    dispatch(message);
                } else {
                    waitingMessages.add(message);
                }
            }
        });
    }

    // A JSON object of the given names and text values (null stays null).
    private static String message(String... namesAndValues) {
        JSONObject message = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                String value = namesAndValues[i + 1];
                message.put(namesAndValues[i], value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return message.toString();
    }

    private void dispatch(String message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    /**
     * What the page calls; the calls come on a background thread and are handled on the main one.
     */
    public class BridgeInterface {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId != null && !callbackId.isEmpty()) {
                                send(message("responseId", callbackId, "responseData", answer));
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void sendResponse(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = callbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
