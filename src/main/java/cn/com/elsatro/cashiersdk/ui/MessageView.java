/*
 * One-method string callback; CashierFragment receives the pay channel's chosen card type through
 * it.
 */
package cn.com.elsatro.cashiersdk.ui;

/**
 * MessageView
 */

public interface MessageView {
    public void showMessage(String message);
}
