package com.syvovio.ssc.wisdompartybuilding.base.interfaces;

import com.tamsiree.rxkit.view.RxToast;

/**
 * The answer of one OkGoHelp request: onSuccess gets the raw body of a reply whose code is 0;
 * onFail gets the reason of any other outcome and shows it. A refused token (HTTP 401, whose
 * reason phrase OkGoHelp hands on) goes to onFailToken as well.
 */
public abstract class NetWorkCallBack {
    /**
     * The reason phrase of HTTP 401, which the server answers to a missing or expired token.
     */
    public static final String TOKEN_FAILURE = "Unauthorized";

    public abstract void onSuccess(String body);

    public abstract void onFailToken(String msg);

    public void onFail(String msg) {
        RxToast.normal(msg);
        if (TOKEN_FAILURE.equals(msg)) {
            onFailToken(msg);
        }
    }
}
