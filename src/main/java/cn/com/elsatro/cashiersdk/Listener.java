/*
 * Callback with a single method that signals an operation has finished.
 */
package cn.com.elsatro.cashiersdk;

public interface Listener {
    void onComplete();
}
