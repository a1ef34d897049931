package cn.com.elsatro.cashiersdk.ui.bal;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * setPresenter hands over the presenter when it is constructed.
 */
public interface BalPayView extends ResultCallback<BalPresenter> {

    void showBalance(String balance);

    void showConfirmAmount(String amount);

    void showLoading(boolean loading);

    void onPaySuccess();

    void showToast(String text);
}
