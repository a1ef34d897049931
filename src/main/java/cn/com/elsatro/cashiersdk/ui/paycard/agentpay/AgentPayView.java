/*
 * View side of the agent payment screen. It receives an AgentPayPresenter2 through ResultCallback
 * and reports loading, errors and the payment outcome.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * 代扮支付
 */
public interface AgentPayView extends ResultCallback<AgentPayPresenter2> {

    void onPaySuccess();
    void showLoading(boolean isShow);

    void showError(String error);

    void onPayFailed(String msg);
}
