// Stand-in for JsBridge's BridgeHandler: answers one handler name that a page calls.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
