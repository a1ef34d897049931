/*
 * Wraps another CashierApi and forwards every interface call to it unchanged, adding two cached
 * lookups on top. obtainApiId keeps the last api id fetched through getApiIdByToken, and
 * obtainPayCards keeps the last card list fetched through getCardListById and parsed from its
 * quickInfos field. Both hand back the cached value at once unless refresh is true or the cache is
 * empty, and otherwise go to the delegate and overwrite the cache before notifying the listener.
 * The class is a process-wide singleton, so apiId and payCards are shared by every caller, and
 * getDefault binds it to the RemoteCashierService singleton when it is the first call to create
 * it.
 */
package cn.com.elsatro.cashiersdk.listener;

import android.text.TextUtils;

import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CachedCashierService implements CashierApi {

    /**
     * Created by the first getInstance or getDefault call and reused afterwards; nothing in this
     * class resets it.
     */
    private static CachedCashierService instance;

    /**
     * Receives every CashierApi call unchanged; obtainApiId and obtainPayCards also reach it
     * indirectly through getApiIdByToken and getCardListById.
     */
    private final CashierApi delegate;

    /**
     * Cached api id: null until the first successful fetch, and an empty string if the reply had
     * no apiId field, which obtainApiId treats the same as not cached.
     */
    String apiId;
    /**
     * Last parsed card list; it starts empty, and obtainPayCards counts an empty list as not
     * cached.
     */
    List<PayCard> payCards;

    private CachedCashierService(CashierApi delegate) {
        this.delegate = delegate;
        this.payCards = new ArrayList<>(); //查询卡
        new Gson();

    }


    /**
     * Returns the shared instance; if an earlier getInstance call already created it, that call's
     * delegate stays in use and RemoteCashierService is not wired in.
     */
    public static CachedCashierService getDefault() {
        return getInstance(RemoteCashierService.getInstance());
    }


    /**
     * Creates the singleton on first use with the given delegate; every later call returns that
     * same instance and ignores its argument. Creation is not synchronized.
     */
    public static CachedCashierService getInstance(CashierApi delegate) {
        if (instance == null) {
            instance = new CachedCashierService(delegate);
        }
        return instance;
    }

    @Override
    public void queryPaymentOrder(String params, PaymentOrderCallback paymentOrderCallback) {
        delegate.queryPaymentOrder(params, paymentOrderCallback);
    }

    @Override
    public void bindCard(String bodyJson, CardBindCallback cardBindCallback) {
        delegate.bindCard(bodyJson, cardBindCallback);
    }

    @Override
    public void getApiId(String cardNumber, ApiIdCallback apiIdCallback) {
        delegate.getApiId(cardNumber, apiIdCallback);
    }

    @Override
    public void getCardList(String token, CardListCallback cardListCallback) {
        delegate.getCardList(token, cardListCallback);
    }

    @Override
    public void getCardInfo(String memberNo, CardInfoCallback cardInfoCallback) {
        delegate.getCardInfo(memberNo, cardInfoCallback);
    }

    @Override
    public void fetchToken(String body, AuthListener authListener) {
        delegate.fetchToken(body, authListener);
    }

    @Override
    public void getBankCard(String number, BankCardCallback bankCardCallback) {
        delegate.getBankCard(number, bankCardCallback);
    }

    @Override
    public void requestJson(String bodyJson, JsonCallback jsonCallback) {
        delegate.requestJson(bodyJson, jsonCallback);
    }

    @Override
    public void deleteToken(String token, ActionCallback actionCallback) {
        delegate.deleteToken(token, actionCallback);
    }

    @Override
    public void refund(String memberNo, RefundCallback refundCallback) {
        delegate.refund(memberNo, refundCallback);
    }

    @Override
    public void verifyBindCard(String body, CardBindCallback cardBindCallback) {
        delegate.verifyBindCard(body, cardBindCallback);
    }

    @Override
    public void getApiIdByToken(String token, ApiIdCallback apiIdCallback) {
        delegate.getApiIdByToken(token, apiIdCallback);
    }

    @Override
    public void getCardListById(String apiId, CardListCallback cardListCallback) {
        delegate.getCardListById(apiId, cardListCallback);
    }

    @Override
    public void unbindCard(String number, String payToken, UnbindCallback unbindCallback) {
        delegate.unbindCard(number, payToken, unbindCallback);
    }

    @Override
    public void refreshCardList(CardListRefreshCallback cardListRefreshCallback) {
        delegate.refreshCardList(cardListRefreshCallback);
    }

    @Override
    public void getPayResult(String params, PayResultCallback payResultCallback) {
        delegate.getPayResult(params, payResultCallback);
    }

    @Override
    public void saveCardInfo(String params, CardInfoCallback cardInfoCallback) {
        delegate.saveCardInfo(params, cardInfoCallback);
    }

    @Override
    public void deleteCard(String number, DeleteCallback deleteCallback) {
        delegate.deleteCard(number, deleteCallback);
    }

    @Override
    public void pay(String params, PayActionCallback payActionCallback) {
        delegate.pay(params, payActionCallback);
    }

    @Override
    public void getBalance(String number, BalanceCallback balanceCallback) {
        delegate.getBalance(number, balanceCallback);
    }

    @Override
    public void verifyPhone(String verifyNo, PhoneVerifyCallback phoneVerifyCallback) {
        delegate.verifyPhone(verifyNo, phoneVerifyCallback);
    }

    @Override
    public void verifyPayPassword(String verifyNo, String Password, PaymentPasswordCallback paymentPasswordCallback) {
        delegate.verifyPayPassword(verifyNo, Password, paymentPasswordCallback);
    }

    @Override
    public void getBindMsgCode(String params, PaymentOrderCallback paymentOrderCallback) {
        delegate.getBindMsgCode(params, paymentOrderCallback);
    }

    @Override
    public void confirmBindMsg(String params, BindMsgConfirmCallback paymentOrderCallback) {
        delegate.confirmBindMsg(params, paymentOrderCallback);
    }

    @Override
    public void getCardDetail(String params, CardDetailCallback cardDetailCallback) {
        delegate.getCardDetail(params, cardDetailCallback);
    }

    /**
     * With refresh false and a non-empty cached id, the listener is called synchronously with it;
     * otherwise the id is fetched by token, stored from optString("apiId") and then passed on. A
     * reply without apiId stores an empty string, so the next call fetches again, and a failure
     * leaves the cached value untouched.
     */
    public void obtainApiId(boolean refresh, final String token, final CardSelectListener listener) {
        if (!refresh && !TextUtils.isEmpty(apiId)) {
            listener.onCardSelected(apiId);
        } else {
            getApiIdByToken(token, new ApiIdCallback() {
                @Override
                public void onSuccess(JSONObject responseJson) {
                    apiId = responseJson.optString("apiId");
                    listener.onCardSelected(apiId);
                }

                @Override
                public void onError(String message) {
                    listener.onError(message);
                }
            });
        }
    }


    /**
     * The apiId parameter shadows the field and is the value sent to getCardListById. With refresh
     * false and a non-empty payCards the cached list is returned at once whatever apiId is passed,
     * because the cache holds a single list not tied to any id.
     */
    public void obtainPayCards(boolean refresh, final String apiId, final CardListListener listener) {
        if (!refresh && payCards.size() != 0) {
            listener.onCardsLoaded(payCards);
        } else {
            getCardListById(apiId, new CardListCallback() {
                @Override
                public void onSuccess(JSONObject responseJson) {
                    // quickInfos is read as a JSON string and parsed by JsonUtils into a
                    // List<PayCard>; the result replaces payCards before the listener sees it, so
                    // a reply with an empty array leaves the cache empty and the next non-refresh
                    // call fetches again.
                    String quickInfos = responseJson.optString("quickInfos");
                    payCards = JsonUtils.fromJson(quickInfos, new TypeToken<List<PayCard>>() {
                    }.getType());
                    listener.onCardsLoaded(payCards);
                }

                @Override
                public void onError(String message) {
                    listener.onError(message);
                }
            });
        }
    }

}
