/*
 * Declares the calls a presenter uses to drive the wallet form: text setters for its fields,
 * toggles for its checked, enabled and visible state, and loading, success and error feedback.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * View for the digital wallet form. It receives a BindCardPresenter through setPresenter.
 */
public interface BindSzView extends ResultCallback<BindCardPresenter> {

    void setSzChecked(boolean agree);

    void setSzEnabled(boolean enabled);

    void showSzWallet(String wallet);

    void showSzAddress(String text);

    void showSzCode(String text);

    void setSzLoading(boolean loading);

    void showSzSuccess();

    void showSzError(String errorMsg);

    void setSzVisible(boolean visible);

    void showSzTitle(String text);

    void showSzValue(String text);
}
