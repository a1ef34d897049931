/*
 * Callbacks that AgentPayPresenterImpl uses to report the code request and the code check to the
 * recovery screen, which receives its AgentPayPresenter through ResultCallback.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * 找回密码的View接口
 */
public interface ForgetPasswordView extends ResultCallback<AgentPayPresenter> {
    void showLoading(boolean isShow);

    void onCodeSent();

    void onRequestFailed();

    void onVerifyFailed();

    void onVerifySuccess(String authCode);
}
