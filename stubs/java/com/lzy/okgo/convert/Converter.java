// Stand-in for OkGo 3's Converter: reads a response's body into the request's result type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Exception;
}
