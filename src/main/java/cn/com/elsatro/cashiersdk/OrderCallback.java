/*
 * Second step of the payment flow. It receives the bank-card query result and reads the dialog,
 * holder, parameters and CashierInterface held by the AuthCallback that created it. Errors behave
 * as in AuthCallback: the dialog closes and code 9002 goes to any registered AppInterface. On
 * success the dialog closes and the data goes to fillCashierInfo.
 */
package cn.com.elsatro.cashiersdk;

import org.json.JSONObject;

import cn.com.elsatro.cashiersdk.listener.CashierApi.BankCardCallback;
import cn.com.elsatro.cashiersdk.util.LogUtils;

class OrderCallback implements BankCardCallback {

    final AuthCallback authCallback;

    OrderCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onError(String message) {
        if (authCallback.dialog.isShowing()){
            authCallback.dialog.dismiss();
        }
        if (authCallback.holder.getAppInterface() != null) {
            authCallback.holder.getAppInterface().getPayResult(AppInterfaceHolder.buildResult("9002", message, null));
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        LogUtils.debug("CashierInterface", "sdkAuth--->" + data);
        if (authCallback.dialog.isShowing()){
            authCallback.dialog.dismiss();
        }
        authCallback.cashierInterface.fillCashierInfo(authCallback.param, data);
    }

}
