/*
 * Callbacks that AgentPayPresenterImpl uses to report a password change to the modify screen, plus
 * loading control and presenter injection.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import cn.com.elsatro.cashiersdk.ResultCallback;

/**
 * 修改代扮密码的View接口
 */
public interface ModifyPasswordView extends ResultCallback<AgentPayPresenter> {
    void showLoading(boolean isShow);

    void onModifySuccess();

    void onModifyFailed(String message);
}
