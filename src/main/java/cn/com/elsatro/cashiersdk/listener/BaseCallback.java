package cn.com.elsatro.cashiersdk.listener;

/**
 * Failure side shared by the cache listeners; message is the service's error text.
 */
public interface BaseCallback {

    void onError(String message);
}
