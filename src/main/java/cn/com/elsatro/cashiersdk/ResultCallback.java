package cn.com.elsatro.cashiersdk;

/**
 * Generic callback that delivers one result of type T.
 */
public interface ResultCallback<T> {

    void onResult(T data);

}
