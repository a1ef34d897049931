/*
 * Serves ForgetPasswordFragment and ModifyPasswordFragment through their view interfaces, turning
 * their requests into CachedCashierService calls and the replies into view callbacks. Both views
 * must be attached before use, since each request calls its view with no null check. Every request
 * first shows the view's loading dialog, and the fragments hide it in each success and failure
 * callback.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import com.google.gson.Gson;

import org.json.JSONObject;

import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi;
import cn.com.elsatro.cashiersdk.util.CryptoUtil;

/**
 * 设置支付密码的Presenter，连接设置密码的View和逻辑部分
 */
public class AgentPayPresenterImpl implements AgentPayPresenter {
    ForgetPasswordView forgetView;
    ModifyPasswordView modifyView;

    public AgentPayPresenterImpl() {
        new Gson();
    }

    /**
     * Stores the view and hands this presenter back to it, so the fragment can call sendAuthCode
     * and verifyAuthCode.
     */
    public void attachForgetView(ForgetPasswordView view) {
        forgetView = view;
        view.setPresenter(this);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void sendAuthCode(String phoneNum) {
        forgetView.showLoading(true);
        // The phone number is sent through getBalance. Any success reply counts as a sent code,
        // whatever its JSON content, and starts the fragment's countdown; an error message is
        // dropped.
        CachedCashierService.getDefault().getBalance(phoneNum, new CashierApi.BalanceCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                forgetView.onCodeSent();
            }

            @Override
            public void onError(String message) {
                forgetView.onRequestFailed();
            }
        });
    }

    @Override
    public void verifyAuthCode(String authCode) {
        forgetView.showLoading(true);
        CachedCashierService.getDefault().verifyPhone(authCode, new CashierApi.PhoneVerifyCallback() {
            @Override
            public void onSuccess(String phone) {
                // The string from the verify reply later becomes ModifyPasswordFragment's authCode
                // and then the first argument of modifyPassword.
                forgetView.onVerifySuccess(phone);
            }

            @Override
            public void onError(String message) {
                forgetView.onVerifyFailed();
            }
        });
    }

    /**
     * Same pattern as attachForgetView, for the screen that submits the new password.
     */
    public void attachModifyView(ModifyPasswordView view) {
        modifyView = view;
        view.setPresenter(this);
    }

    @Override
    public void modifyPassword(String authCode, String password) {
        modifyView.showLoading(true);
        // Only the new password is encrypted here, and authCode is passed as given. On failure the
        // service's message is shown to the user unchanged.
        CachedCashierService.getDefault().verifyPayPassword(authCode, CryptoUtil.encrypt(password), new CashierApi.PaymentPasswordCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                modifyView.onModifySuccess();
            }

            @Override
            public void onError(String message) {
                modifyView.onModifyFailed(message);
            }
        });
    }

    public void setCallback(AgentPayCallback callback) {
    }
}
