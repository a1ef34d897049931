/*
 * The callback types come in three shapes: JsonCallback subtypes receive the reply's JSON,
 * ActionCallback subtypes only learn of success, and AuthListener and PhoneVerifyCallback receive
 * a single string. The empty sub-interfaces add no methods; they only tie a callback to its kind
 * of call, so an object is accepted by a call only if it implements that call's type.
 */
package cn.com.elsatro.cashiersdk.listener;

import org.json.JSONObject;

/**
 * The payment service's numbered APIs. Each call answers through its callback; onError gets the
 * service's error text or the transport's message.
 */
public interface CashierApi {

    void queryPaymentOrder(String body, PaymentOrderCallback callback);

    void bindCard(String bodyJson, CardBindCallback callback);

    void getApiId(String cardNumber, ApiIdCallback callback);

    void getCardList(String token, CardListCallback callback);

    void getCardInfo(String memberNo, CardInfoCallback callback);

    void fetchToken(String body, AuthListener callback);

    void getBankCard(String id, BankCardCallback callback);

    void requestJson(String bodyJson, JsonCallback callback);

    void deleteToken(String token, ActionCallback callback);

    void refund(String memberNo, RefundCallback callback);

    /**
     * Shares CardBindCallback with bindCard, so one implementation can handle both steps of
     * binding.
     */
    void verifyBindCard(String body, CardBindCallback callback);

    /**
     * Shares ApiIdCallback with getApiId; this one starts from a token instead of a card number.
     */
    void getApiIdByToken(String token, ApiIdCallback callback);

    /**
     * Shares CardListCallback with getCardList, looking the list up by apiId instead of token.
     */
    void getCardListById(String apiId, CardListCallback callback);

    /**
     * Needs both the apiId and the token; its callback learns only success or the error text.
     */
    void unbindCard(String apiId, String token, UnbindCallback callback);

    /**
     * The only call that takes no argument besides its callback.
     */
    void refreshCardList(CardListRefreshCallback callback);

    void getPayResult(String body, PayResultCallback callback);

    /**
     * Shares CardInfoCallback with getCardInfo, so saving and reading card info can answer the
     * same listener.
     */
    void saveCardInfo(String params, CardInfoCallback callback);

    void deleteCard(String cardNo, DeleteCallback callback);

    void pay(String params, PayActionCallback callback);

    void getBalance(String cardNumber, BalanceCallback callback);

    void verifyPhone(String verifyNo, PhoneVerifyCallback callback);

    void verifyPayPassword(String verifyNo, String password, PaymentPasswordCallback callback);

    /**
     * Answers through PaymentOrderCallback, the same type queryPaymentOrder uses.
     */
    void getBindMsgCode(String params, PaymentOrderCallback callback);

    void confirmBindMsg(String params, BindMsgConfirmCallback callback);

    void getCardDetail(String params, CardDetailCallback callback);

    /**
     * A reply whose data the caller reads.
     */
    interface JsonCallback {
        /**
         * Extended by most callback types here, so this one onSuccess and onError pair serves all
         * of them.
         */
        void onSuccess(JSONObject responseJson);

        void onError(String message);
    }

    /**
     * A reply that carries no data.
     */
    interface ActionCallback {
        void onSuccess();

        void onError(String message);
    }

    interface AuthListener {
        /**
         * onSuccess gets the token as a plain string rather than JSON.
         */
        void onSuccess(String token);

        void onError(String message);
    }

    interface PaymentOrderCallback extends JsonCallback {
    }

    interface CardBindCallback extends JsonCallback {
    }

    interface ApiIdCallback extends JsonCallback {
    }

    interface CardListCallback extends JsonCallback {
    }

    interface CardInfoCallback extends JsonCallback {
    }

    interface BankCardCallback extends JsonCallback {
    }

    interface RefundCallback extends JsonCallback {
    }

    interface CardListRefreshCallback extends JsonCallback {
    }

    interface PayResultCallback extends JsonCallback {
    }

    interface BalanceCallback extends JsonCallback {
    }

    interface PaymentPasswordCallback extends JsonCallback {
    }

    interface BindMsgConfirmCallback extends JsonCallback {
    }

    interface CardDetailCallback extends JsonCallback {
    }

    interface UnbindCallback extends ActionCallback {
    }

    interface DeleteCallback extends ActionCallback {
    }

    /**
     * onSuccess gets the verification number that was sent.
     */
    interface PhoneVerifyCallback {
        void onSuccess(String verifyNo);

        void onError(String message);
    }

    /**
     * onLoading once the call is sent, onTooFast when it comes too soon after the last one,
     * onWarning for a payment the service refused (R999, R016).
     */
    interface PayActionCallback extends JsonCallback {
        void onTooFast(String message);

        void onLoading();

        void onWarning(String message);
    }
}
