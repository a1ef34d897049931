// Stand-in for OkGo 3's Callback: reads the body in the background (convertResponse), then gets the
// result on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

public interface Callback<T> extends Converter<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
