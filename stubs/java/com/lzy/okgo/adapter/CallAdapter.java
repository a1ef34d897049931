// Stand-in for OkGo 3's CallAdapter: turns a request into what adapt() returns (an Observable in OkRx2).
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T> request);
}
