/*
 * Declares the three requests of the password recovery flow: send a code to a phone, verify the
 * code, then set a new password using the verified value.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import cn.com.elsatro.cashiersdk.Listener;

/**
 * 设置支付密码的界面Presenter
 */
public interface AgentPayPresenter extends Listener {
    void sendAuthCode(String phoneNum);

    void verifyAuthCode(String authCode);

    void modifyPassword(String authCode, String password);
}
