/*
 * Drives a bank-card quick-pay flow across two views: a card form (BindCardView) and a code-entry
 * panel (BindSzView). Input from both views is collected into three parameter objects, which Gson
 * serializes as request bodies for CachedCashierService. setOrderInfo must come first, since it
 * stamps the order number into all three objects and fetches the apiId, and setMode(101) and
 * sendCode both read orderInfo. submitBind optionally binds the card, then requests a code,
 * storing paOrderNo, paDate and token in quickPayParams. fetchBankTypes then submits
 * quickPayParams and reports the outcome through AppInterfaceHolder.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.elsatro.cashiersdk.AppInterfaceHolder;
import cn.com.elsatro.cashiersdk.data.entity.Bank;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.data.entity.SupportBankTypeBean;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CardSelectListener;
import cn.com.elsatro.cashiersdk.listener.CashierApi.BindMsgConfirmCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.CardBindCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.CardDetailCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.PaymentOrderCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.RefundCallback;
import cn.com.elsatro.cashiersdk.util.JsonUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;
import cn.com.elsatro.cashiersdk.util.TextFormatUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCardPresenter implements BindCardPresenter {

    Gson gson = new Gson();

    // 卡信息（填写或暂存）
    BindCardParams bindCardParams = new BindCardParams();
    // 下单信息
    BindOrderParams bindOrderParams = new BindOrderParams();
    // 快捷支付下单
    QuickPayParams quickPayParams = new QuickPayParams();
    // 绑卡信息填写界面
    BindCardView view;
    // 卡类型
    PayCard.Type cardType = null;
    // 选中的银行
    SupportBankTypeBean selectedBankType;
    // 快捷支付存储token
    String token = null;
    // 快捷支付存储订单信息
    OrderInfo orderInfo;
    // 101: 使用已选择的银行卡支付
    int mode;
    // 快捷支付是否绑定卡
    boolean cardBound = false;
    // 输入动态口令view
    BindSzView loadingView;
    // 支付完成回调
    StepListener listener;
    /**
     * Filled once by loadSupportBankTypes and then reused instead of being requested again, as
     * long as a form view is attached.
     */
    private ArrayList<SupportBankTypeBean> bankTypes;

    /**
     * Submits quickPayParams through bindCard. Call it only after requestSmsCode has succeeded,
     * because that is what fills paOrderNo, paDate and token; Gson leaves null fields out of the
     * JSON.
     */
    @Override
    public void fetchBankTypes() {
        String jsonRequest = gson.toJson(quickPayParams);
        LogUtils.d("", "quickPay request sent");
        loadingView.setSzLoading(true);
        CachedCashierService.getDefault().bindCard(jsonRequest, new CardBindCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadingView.setSzLoading(false);
                // The whole response text is passed on, and notifyPayResult searches all of it for
                // "R024".
                notifyPayResult(jsonObject.toString());
                if (listener != null) {
                    listener.onStep(2);
                }
            }

            @Override
            public void onError(String msg) {
                loadingView.setSzLoading(false);
                // The error text is posted to the main looper, so it reaches the view on the main
                // thread whatever thread the callback runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showSzError(msg);
                    }
                });

            }
        });
    }

    /**
     * Picks the result code by substring search. For example, a response containing "R024" gives
     * 9003 (processing), while any other text, including null or empty, gives 9000 (success). The
     * holder is cleared in both cases, even when no app interface is registered.
     */
    private void notifyPayResult(String callbackUrl) {
        String result;
        if (!TextUtils.isEmpty(callbackUrl) && callbackUrl.contains("R024")) {
            result = AppInterfaceHolder.buildResult("9003", "交易处理中", PayChannel.QUICK_PAY.name());
        } else {
            result = AppInterfaceHolder.buildResult("9000", "支付成功", PayChannel.QUICK_PAY.name());
        }
        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
        if (holder.getAppInterface() != null) {
            holder.getAppInterface().getPayResult(result);
        }
        holder.clear();
    }

    /**
     * Stores the argument as phoneNo; the checked state reflects only whether that value is
     * non-empty.
     */
    @Override
    public void checkCardNo(String name) {
        bindCardParams.phoneNo = name;
        loadingView.setSzChecked(!bindCardParams.isPhoneEmpty());
    }

    /**
     * Stores the argument as smsCode; the panel is enabled only when both smsCode and phoneNo are
     * non-empty.
     */
    @Override
    public void checkName(String error) {
        quickPayParams.smsCode = error;
        loadingView.setSzEnabled(!quickPayParams.isSmsCodeEmpty() && !bindCardParams.isPhoneEmpty());
    }

    /**
     * Returns true until setBindParams receives a non-empty token.
     */
    @Override
    public boolean isVerified() {
        return TextUtils.isEmpty(token);
    }

    @Override
    public boolean isAgreed() {
        return bindCardParams.isCardInfoIncomplete();
    }

    /**
     * Each of the three check methods stores one of the fields tested by isCardInfoIncomplete,
     * then recomputes the verify button.
     */
    @Override
    public void checkPhone(String phone) {
        bindCardParams.idCardNo = phone;
        checkButtonState();
    }

    /**
     * Fills the code panel with the amount, bank description and masked card number, and hides it
     * until requestSmsCode shows it. bindCardParams.cardNo must be set first, either by
     * setMode(101) or checkIdNo, because getMaskedCardNo dereferences it.
     */
    @Override
    public void sendCode() {
        loadingView.showSzAddress(orderInfo.curAndAmount);
        loadingView.showSzCode(bindCardParams.getBankDesc());
        loadingView.showSzValue(bindCardParams.getMaskedCardNo());
        loadingView.setSzVisible(false);
        // In mode 101, the phone number comes from the selected card, so the 11-character check in
        // submitBind runs against it.
        if (mode == 101) {
            loadingView.showSzWallet(orderInfo.selectedPayCard.showPhoneNum());
            bindCardParams.phoneNo = orderInfo.selectedPayCard.phoneNum;
        }
    }

    @Override
    public void checkIdNo(String id) {
        bindCardParams.cardNo = id;
        checkButtonState();
    }

    @Override
    public void checkCvv(String cvv) {
        bindCardParams.bankAccount = cvv;
        checkButtonState();
    }

    private void checkButtonState() {
        boolean enable = !bindCardParams.isCardInfoIncomplete();
        view.setVerifyEnabled(enable);
    }

    /**
     * Shows the masked userName and idCardNo from the order. Nothing is shown in mode 101 or when
     * apiId equals "yufu.quickpay"; otherwise the form view must already be attached.
     */
    private void fillUserInfo() {
        String id = bindCardParams.apiId;
        if (mode == 101 || (id != null && id.equals("yufu.quickpay"))) {
            return;
        }
        String name = TextFormatUtils.mask(orderInfo.userName);
        String phone = TextFormatUtils.mask(orderInfo.idCardNo);
        view.showCvv(name);
        view.showPhone(phone);
    }

    /**
     * phoneNo must be non-null and exactly 11 characters long. For example, "13800000000" passes,
     * while a 10-character value only shows a prompt. Binding is skipped in mode 101 or once a
     * bind has succeeded, so a retry only requests a new code.
     */
    @Override
    public void submitBind() {
        if (bindCardParams.phoneNo.length() == 11) {
            loadingView.setSzChecked(false);
            loadingView.showSzSuccess();
            if (mode == 101 || cardBound) {
                requestSmsCode();
            } else {
                requestBindCard();
            }
        } else {
            loadingView.showSzTitle("请输入11位手机号");
        }
    }

    /**
     * Sends bindCardParams through the refund call. On success, the returned bankCardId is copied
     * into both bindOrderParams and quickPayParams, so the code request and the final payment
     * refer to the same card. Loading is left on because requestSmsCode sets it again and clears
     * it in its own callbacks.
     */
    private void requestBindCard() {
        String jsonRequest = gson.toJson(bindCardParams);
        loadingView.setSzLoading(true);
        CachedCashierService.getDefault().refund(jsonRequest, new RefundCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String bankCardId = jsonObject.optString("bankCardId");
                bindOrderParams.bankCardId = bankCardId;
                quickPayParams.bankCardId = bankCardId;
                requestSmsCode();
                // Set after a successful bind, so later submitBind calls go straight to
                // requestSmsCode.
                cardBound = true;
            }

            @Override
            public void onError(String msg) {
                loadingView.setSzLoading(false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showSzError(msg);
                    }
                });
            }
        });
    }

    /**
     * Sends orderNo and bankCardId. optString returns "" for missing keys, so absent response
     * fields become empty strings rather than null in quickPayParams.
     */
    private void requestSmsCode() {
        String jsonRequest = gson.toJson(bindOrderParams);
        loadingView.setSzLoading(true);
        CachedCashierService.getDefault().queryPaymentOrder(jsonRequest, new PaymentOrderCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadingView.setSzLoading(false);
                quickPayParams.paOrderNo = jsonObject.optString("paOrderNo");
                quickPayParams.paDate = jsonObject.optString("paDate");
                quickPayParams.token = jsonObject.optString("token");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showSzError("验证码已发送，请注意查收");
                        loadingView.setSzVisible(true);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                loadingView.setSzLoading(false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showSzError(msg);
                    }
                });
            }
        });
    }

    @Override
    public SupportBankTypeBean getBankType() {
        return selectedBankType;
    }

    /**
     * After the order number is copied into all three bodies, an apiId is requested. On success,
     * that id becomes bindCardParams.apiId, which setBindParams and setCardInfo also send, and it
     * starts loadSupportBankTypes. On error, nothing happens and apiId stays null.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        String orderNo = orderInfo.preOrderNo;
        bindOrderParams.orderNo = orderNo;
        bindCardParams.orderNo = orderNo;
        quickPayParams.orderNo = orderNo;
        CachedCashierService.getDefault().obtainApiId(true, orderInfo.preOrderNo, new CardSelectListener() {
            @Override
            public void onCardSelected(String id) {
                bindCardParams.apiId = id;
                fillUserInfo();
                if (view != null) {
                    view.showCardNo(id);
                }
                loadSupportBankTypes(id);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Both attach methods register this presenter back on the view, so the view's events reach the
     * check and submit methods.
     */
    public void attachView(BindCardView bindCardView) {
        view = bindCardView;
        bindCardView.setPresenter(this);
    }

    public void attachLoadingView(BindSzView bindSzView) {
        this.loadingView = bindSzView;
        bindSzView.setPresenter(this);
    }

    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    /**
     * In mode 101, the selected card's number, bank type, card type and id are copied into the
     * bodies, so requestSmsCode can run without a bind call. orderInfo must already be set and
     * carry a selectedPayCard.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 101) {
            PayCard selectedCard = orderInfo.selectedPayCard;
            String cardNum = bindCardParams.cardNo = selectedCard.cardNum;
            bindCardParams.bankType = selectedCard.bankType;
            bindCardParams.cardType = selectedCard.cardType;
            quickPayParams.cardNo = cardNum;
            String cardId = quickPayParams.bankCardId = selectedCard.cardId;
            bindOrderParams.bankCardId = cardId;
        }
    }

    /**
     * Request body for requestSmsCode.
     */
    private static class BindOrderParams {
        @SerializedName("orderNo")
        String orderNo;
        @SerializedName("bankCardId")
        String bankCardId;
    }

    /**
     * Request body for fetchBankTypes; cardNo is serialized as "bankCardNo".
     */
    private static class QuickPayParams {
        @SerializedName("paOrderNo")
        String paOrderNo;
        @SerializedName("paDate")
        String paDate;
        @SerializedName("token")
        String token;
        @SerializedName("smsCode")
        String smsCode;
        @SerializedName("bankCardNo")
        String cardNo;
        @SerializedName("orderNo")
        String orderNo;
        @SerializedName("bankCardId")
        String bankCardId;

        boolean isSmsCodeEmpty() {
            return TextUtils.isEmpty(smsCode);
        }
    }

    /**
     * Request body for requestBindCard. It holds both typed form input and values copied from a
     * selected card.
     */
    private static class BindCardParams {
        @SerializedName("bankCardType")
        String cardType;
        @SerializedName("bankType")
        String bankType;
        @SerializedName("orderNo")
        String orderNo;
        @SerializedName("bankCardNo")
        String cardNo;
        @SerializedName("bankAccount")
        String bankAccount;
        @SerializedName("idCardNo")
        String idCardNo;
        @SerializedName("phoneNo")
        String phoneNo;
        @SerializedName("apiId")
        String apiId;

        /**
         * Joins the bank's Chinese name and the card type's Chinese name with one space.
         */
        String getBankDesc() {
            return Bank.getCnName(bankType) + " " + PayCard.Type.getCnName(cardType);
        }

        /**
         * Spaces are removed and only the last four characters are kept. For example, "6222 0212
         * 3456 7890" becomes "**** **** **** 7890", and a number of four or fewer characters such
         * as "123" is kept whole.
         */
        String getMaskedCardNo() {
            String cardNo = this.cardNo.replace(" ", "").trim();
            String last = cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4, cardNo.length()) : cardNo;
            return String.format(Locale.CHINA, "**** **** **** %s", last);
        }

        // true when bank account, card number or ID number is empty
        boolean isCardInfoIncomplete() {
            return TextUtils.isEmpty(bankAccount)
                    || TextUtils.isEmpty(cardNo)
                    || TextUtils.isEmpty(idCardNo);
        }

        boolean isPhoneEmpty() {
            return TextUtils.isEmpty(phoneNo);
        }
    }

    /**
     * The request path needs an attached view. The "list" array is parsed into bankTypes; if the
     * key is missing, the exception is printed and showBankTypes still receives the previous
     * value, which is null on the first call.
     */
    public void loadSupportBankTypes(String id) {
        if (bankTypes != null && view != null) {
            view.showBankTypes(bankTypes);
            return;
        }
        view.setLoading(true);
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "apiId", id);
        CachedCashierService.getDefault().getCardDetail(jsonObject.toString(), new CardDetailCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.d("BindCardPresenter", "getSupportBankCardList--->" + jsonObject);
                view.setLoading(false);
                try {
                    // An anonymous TypeToken subclass keeps the generic element type that Gson
                    // needs and that a plain class literal would lose.
                    Type type = new TypeToken<ArrayList<SupportBankTypeBean>>() {
                    }.getType();
                    bankTypes = gson.fromJson(jsonObject.getString("list"), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.showBankTypes(bankTypes);
            }

            @Override
            public void onError(String msg) {
                view.showNextError(msg);
                view.setLoading(false);
            }
        });
    }

    /**
     * Must be called before setBindParams, which reads cardType.name() from this field.
     */
    @Override
    public void setCardType(PayCard.Type type) {
        cardType = type;
        view.showName(type.cnName);
        bindCardParams.cardType = type.name();
    }

    @Override
    public PayCard.Type getCardType() {
        return cardType;
    }

    /**
     * A null bean clears the selection; the bank name is displayed only for a non-null bean and an
     * attached view.
     */
    @Override
    public void setBankType(SupportBankTypeBean bean) {
        selectedBankType = bean;
        if (selectedBankType != null && view != null) {
            view.showBankName(bean.getRemark());
        }
    }

    /**
     * Builds the JSON by hand rather than from bindCardParams, mapping parameters as the code
     * reads: userName to "bankAccount", type to "phoneNo", phone to "idCardNo" and smsCode to
     * "encryptionOrderNo". Without a selected bank, it stops and turns loading off. The received
     * token is stored for setCardInfo and isVerified.
     */
    @Override
    public void setBindParams(
            String cardNo, String userName, String type,
            String phone, String cvv, String expiredTime,
            String smsCode, final boolean needSmsCode) {
        view.setLoading(true);
        if (selectedBankType == null) {
            LogUtils.w("Mira", "bankType is null");
            view.setLoading(false);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "bankCardNo", cardNo);
        JsonUtils.put(jsonObject, "apiId", bindCardParams.apiId);
        JsonUtils.put(jsonObject, "bankCardType", cardType.name());
        JsonUtils.put(jsonObject, "bankAccount", userName);
        JsonUtils.put(jsonObject, "phoneNo", type);
        JsonUtils.put(jsonObject, "idCardNo", phone);
        JsonUtils.put(jsonObject, "bankId", selectedBankType.getIssuerId());
        JsonUtils.put(jsonObject, "bankName", selectedBankType.getRemark());
        JsonUtils.put(jsonObject, "cvn2", cvv);
        JsonUtils.put(jsonObject, "expired", expiredTime);
        JsonUtils.put(jsonObject, "encryptionOrderNo", smsCode);
        CachedCashierService.getDefault().getBindMsgCode(jsonObject.toString(), new PaymentOrderCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                token = jsonObject.optString("token");
                LogUtils.i("Mira", "token received");
                view.setLoading(false);
                if (needSmsCode) {
                    view.showIdNo(token);
                } else {
                    view.showSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.d("Mira", "getBindMsgCode error--->" + msg);
                view.showNextError(msg);
                view.setLoading(false);
            }
        });
    }

    /**
     * Sends the token from setBindParams together with the card number and code. On success, the
     * view moves on through showNextStep.
     */
    @Override
    public void setCardInfo(String cardNo, String smsCode) {
        view.setLoading(true);
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "apiId", bindCardParams.apiId);
        JsonUtils.put(jsonObject, "token", token);
        JsonUtils.put(jsonObject, "bankCardNo", cardNo);
        JsonUtils.put(jsonObject, "smsCode", smsCode);
        CachedCashierService.getDefault().confirmBindMsg(jsonObject.toString(), new BindMsgConfirmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.setLoading(false);
                LogUtils.d("Mira", "confirmBindMsg--->" + jsonObject);
                LogUtils.d("Mira", "mBindCardBean.bankType-->" + bindCardParams.bankType);
                view.showNextStep();
            }

            @Override
            public void onError(String msg) {
                LogUtils.d("Mira", "confirmBindMsg error--->" + msg);
                view.showNextError(msg);
                view.setLoading(false);
            }
        });
    }

    @Override
    public void onComplete() {

    }
}
