/*
 * A single shared instance holds a list of listeners. Each WeChat response passed to
 * handleResponse goes to them in the order they were registered.
 */
package cn.com.elsatro.cashiersdk.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each WeChat answer to every registered listener.
 */
public class WxPayHandler {

    private static final WxPayHandler INSTANCE = new WxPayHandler();

    private final List<PayResultListener> listeners = new ArrayList<>();

    public static WxPayHandler getInstance() {
        return INSTANCE;
    }

    public void addListener(PayResultListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public void removeListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    public void handleResponse(BaseResp resp) {
        // Iterating over a copy lets a listener remove itself during dispatch without a
        // ConcurrentModificationException.
        for (PayResultListener listener : new ArrayList<>(listeners)) {
            listener.onWxPayResp(resp);
        }
    }
}
