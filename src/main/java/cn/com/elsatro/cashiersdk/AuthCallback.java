/*
 * Handles the token step of a payment. On success it stores the token and requests the order's
 * bank cards with an OrderCallback that reuses this object's fields. On failure it closes the
 * loading dialog and reports result code 9002 to the registered AppInterface, if there is one.
 */
package cn.com.elsatro.cashiersdk;

import android.app.Dialog;

import cn.com.elsatro.cashiersdk.data.entity.CashierInParam;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi.AuthListener;

class AuthCallback implements AuthListener {

    /**
     * These fields are package-visible because OrderCallback reads them directly.
     */
    final CashierInterface cashierInterface;
    final CashierInParam param;
    final Dialog dialog;
    final AppInterfaceHolder holder;

    AuthCallback(CashierInParam param, CashierInterface cashierInterface, Dialog dialog, AppInterfaceHolder holder) {
        this.cashierInterface = cashierInterface;
        this.param = param;
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onError(String message) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        if (holder.getAppInterface() != null) {
            holder.getAppInterface().getPayResult(AppInterfaceHolder.buildResult("9002", message, null));
        }
    }

    @Override
    public void onSuccess(String token) {
        cashierInterface.saveToken(token);
        // The order code from the caller's parameters picks which order's cards are fetched.
        CachedCashierService.getDefault().getBankCard(param.getOrderCode(), new OrderCallback(this));
    }

}
