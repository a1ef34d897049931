/*
 * Drives a card-binding and quick-pay screen pair by collecting form input into three
 * Gson-serialized request bodies and sending them through CachedCashierService in a fixed chain.
 * The payment path runs from submitBind through a one-time bind request, whose returned bankCardId
 * feeds the SMS-code request. That request's paOrderNo, paDate and token feed fetchBankTypes,
 * which reports the result to the merchant through AppInterfaceHolder and advances the step
 * listener. A wallet-card path loads supported banks, requests an SMS token with setBindParams and
 * confirms it with setCardInfo through the shared token field. attachView must run before
 * initOrder, since initOrder uses bindCardView.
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
import cn.com.elsatro.cashiersdk.listener.CashierApi;
import cn.com.elsatro.cashiersdk.util.JsonUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardPresenter2 implements BindCardPresenter {
    BindSzView payCardView;
    OrderInfo orderInfo;
    // 支付场景，为101时使用已选卡的手机号并直接发送短信验证码
    int payScene;
    /**
     * Request bodies for the three payment calls; initOrder fills orderNo into each, and responses
     * carry bankCardId and the SMS order data from one body into the next.
     */
    PreBindParams preBindParams = new PreBindParams();
    BindCardParams bindParams = new BindCardParams();
    ConfirmPayParams confirmParams = new ConfirmPayParams();
    BindCardView bindCardView;

    /**
     * 选择的银行卡类型
     */
    PayCard.Type payCardType = null;
    /**
     * Set once a bind request has returned a bankCardId, so a repeated submitBind only resends the
     * SMS code instead of binding the card again.
     */
    boolean hasBoundCard = false;
    Gson gson = new Gson();

    private void checkBindParams() {
        // The verify control is enabled only when account, card number and ID number are all
        // non-empty.
        bindCardView.setVerifyEnabled(!bindParams.isBindFieldsEmpty());
    }

    /**
     * 发送绑卡短信请求
     */
    private void sendBindCardRequest() {
        String requestParams = gson.toJson(bindParams);
        payCardView.setSzLoading(true);
        // Loading is not cleared on success here; the follow-up SMS request keeps it on and clears
        // it when it finishes.
        CachedCashierService.getDefault().refund(requestParams, new CashierApi.RefundCallback() {
            @Override
            public void onError(final String message) {
                payCardView.setSzLoading(false);
                // The error text is posted to the main looper, while setSzLoading is called
                // directly from the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        payCardView.showSzError(message);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject object) {
                String bankCardId = object.optString("bankCardId");
                // Both later requests need the new card id: the SMS request sends it from
                // preBindParams, and the final confirmation sends it from confirmParams.
                preBindParams.bankCardId = bankCardId;
                confirmParams.bankCardId = bankCardId;
                sendBindMsgCodeRequest();
                hasBoundCard = true;
            }
        });
    }

    /**
     * 发送绑卡短信验证码
     */
    private void sendBindMsgCodeRequest() {
        String requestParams = gson.toJson(preBindParams);
        payCardView.setSzLoading(true);
        CachedCashierService.getDefault().queryPaymentOrder(requestParams, new CashierApi.PaymentOrderCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                payCardView.setSzLoading(false);
                // These three values are kept for fetchBankTypes, which serializes confirmParams
                // as the confirm body; until this callback runs they stay null.
                confirmParams.paOrderNo = object.optString("paOrderNo");
                confirmParams.paDate = object.optString("paDate");
                confirmParams.token = object.optString("token");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        payCardView.showSzError("验证码已发送，请注意查收");
                        payCardView.setSzVisible(true);
                    }
                });
            }

            @Override
            public void onError(final String message) {
                payCardView.setSzLoading(false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        payCardView.showSzError(message);
                    }
                });
            }
        });
    }

    @Override
    public void checkCardNo(String number) {
        // The input is stored as bindParams.phoneNo, and the checked state follows whether that
        // value is empty.
        bindParams.phoneNo = number;
        payCardView.setSzChecked(!bindParams.isPhoneNoEmpty());
    }

    @Override
    public void checkPhone(String phone) {
        // The input is stored as idCardNo, one of the three fields the verify control waits for.
        bindParams.idCardNo = phone;
        checkBindParams();
    }

    @Override
    public boolean isAgreed() {
        // Returns true when any of the three bind fields is empty, and false once all are filled.
        return bindParams.isBindFieldsEmpty();
    }

    @Override
    public void checkName(String name) {
        confirmParams.smsCode = name;
        // Enabled only when both the SMS code and the phone number are present.
        payCardView.setSzEnabled(!confirmParams.isSmsCodeEmpty() && !bindParams.isPhoneNoEmpty());
    }

    @Override
    public boolean isVerified() {
        // True while no token has come back from setBindParams, and also after a response without
        // one, since optString then yields an empty string.
        return TextUtils.isEmpty(token);
    }

    StepListener payResultListener;

    private ArrayList<SupportBankTypeBean> supportBankList;

    @Override
    public void sendCode() {
        // Requires initOrder to have set orderInfo; fills the summary with amount, bank name and
        // masked card number, and hides the SMS input until a code has been sent.
        payCardView.showSzAddress(orderInfo.curAndAmount);
        payCardView.showSzCode(bindParams.getBankDisplayName());
        payCardView.showSzValue(bindParams.getMaskedCardNo());
        payCardView.setSzVisible(false);
        // In scene 101 the phone number comes from the already selected card, which lets
        // submitBind pass its length check and go straight to the SMS request.
        if (payScene == 101) {
            payCardView.showSzWallet(orderInfo.selectedPayCard.showPhoneNum());
            bindParams.phoneNo = orderInfo.selectedPayCard.phoneNum;
        }
    }

    @Override
    public void checkIdNo(String string) {
        bindParams.bankCardNo = string;
        checkBindParams();
    }

    @Override
    public void checkCvv(String string) {
        bindParams.bankAccount = string;
        checkBindParams();
    }

    @Override
    public void submitBind() {
        // phoneNo must be set beforehand by checkCardNo or sendCode; for example 13800138000 has
        // 11 characters and passes, while a 10-digit entry only shows the prompt.
        if (bindParams.phoneNo.length() != 11) {
            payCardView.showSzTitle("请输入11位手机号");
        } else {
            payCardView.setSzChecked(false);
            payCardView.showSzSuccess();
            // Scene 101 or an earlier successful bind already has a card id, so only the SMS code
            // is requested; otherwise the card is bound first and the SMS request follows on
            // success.
            if (payScene == 101 || hasBoundCard) {
                sendBindMsgCodeRequest();
            } else {
                sendBindCardRequest();
            }
        }
    }

    @Override
    public SupportBankTypeBean getBankType() {
        return supportBankType;
    }

    private void notifyPayResult(String result) {
        String payResult;
        // For example, a response text containing R024 yields code 9003 (processing); any other
        // text, including an empty or null one, is reported as 9000 success.
        if (!TextUtils.isEmpty(result) && result.contains("R024")) {
            // 响应包含R024时返回处理中结果
            payResult = AppInterfaceHolder.buildResult("9003", "交易处理中", PayChannel.QUICK_PAY.name());
        } else {
            // 向商户传递支付成功返回结果
            payResult = AppInterfaceHolder.buildResult("9000", "支付成功", PayChannel.QUICK_PAY.name());
        }

        AppInterfaceHolder appHolder = AppInterfaceHolder.getInstance();
        // The result is passed on only when a merchant interface is registered, and the holder is
        // cleared afterwards either way.
        if (null != appHolder.getAppInterface()) {
            appHolder.getAppInterface().getPayResult(payResult);
        }

        appHolder.clear();
    }

    // 选中的银行卡类型
    SupportBankTypeBean supportBankType;

    /**
     * 请求提交
     */
    @Override
    public void fetchBankTypes() {
        // Sends the order number, SMS code and card id together with the paOrderNo, paDate and
        // token saved from the SMS response.
        String requestParams = gson.toJson(confirmParams);
        LogUtils.i("", "quickPay orderNo--->" + confirmParams.orderNo);
        payCardView.setSzLoading(true);
        CachedCashierService.getDefault().bindCard(requestParams, new CashierApi.CardBindCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                payCardView.setSzLoading(false);
                // The merchant result is reported before the listener is advanced to step 2.
                notifyPayResult(result.toString());
                if (payResultListener != null) {
                    payResultListener.onStep(2);
                }
            }

            @Override
            public void onError(final String message) {
                payCardView.setSzLoading(false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        payCardView.showSzError(message);
                    }
                });
            }
        });
    }

    /**
     * Copies the pre-order number into all three request bodies and apiId into bindParams, where
     * setBindParams and setCardInfo read it, then starts the bank list load.
     */
    public void initOrder(OrderInfo orderInfo, String apiId) {
        this.orderInfo = orderInfo;
        preBindParams.orderNo = orderInfo.preOrderNo;
        bindParams.orderNo = orderInfo.preOrderNo;
        confirmParams.orderNo = orderInfo.preOrderNo;
        bindParams.apiId = apiId;

        bindCardView.showCardNo(apiId);

        loadSupportBankList(apiId);
    }

    public void attachView(BindCardView bindCardView) {
        this.bindCardView = bindCardView;
        bindCardView.setPresenter(this);
    }

    public void setPayResultListener(StepListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    @Override
    public void setCardType(PayCard.Type type) {
        this.payCardType = type;
        // type.name() is stored so that getBankDisplayName can map it back to a display name.
        bindCardView.showName(type.cnName);
        bindParams.bankCardType = type.name();
    }

    @Override
    public PayCard.Type getCardType() {
        return payCardType;
    }

    @Override
    public void onComplete() {
    }

    String token = null;

    public void loadSupportBankList(String apiId) {
        // A cached list is shown without a request; the cache is filled only by a response
        // carrying a list entry.
        if ((supportBankList != null) && (bindCardView != null)) {
            bindCardView.showBankTypes(supportBankList);
            return;
        }
        // bindCardView must already be attached, which initOrder also requires.
        bindCardView.setLoading(true);
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "apiId", apiId);
        CachedCashierService.getDefault().getCardDetail(object.toString(), new CashierApi.CardDetailCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.i("BindCardPresenter", "getSupportBankCardList--->" + result);
                bindCardView.setLoading(false);
                try {
                    // If the response has no list entry, the JSONException is printed and
                    // supportBankList keeps its previous value, null on the first load, which
                    // showBankTypes then receives.
                    supportBankList = gson.fromJson(result.getString("list"),
                            new TypeToken<ArrayList<SupportBankTypeBean>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bindCardView.showBankTypes(supportBankList);
            }

            @Override
            public void onError(String message) {
                bindCardView.showNextError(message);
                bindCardView.setLoading(false);
            }
        });
    }

    @Override
    public void setBankType(SupportBankTypeBean banType) {
        supportBankType = banType;
        if ((supportBankType != null) && (bindCardView != null)) {
            bindCardView.showBankName(banType.getRemark());
        }
    }

    @Override
    public void setBindParams(final String bankCardNumber, final String bankAccount, final String bankPhone,
                              final String bankUserId, final String cvn2, String expired,
                              String encryptionOrderNo, final boolean isNextStep) {
        bindCardView.setLoading(true);
        // A bank must have been chosen with setBankType, since its issuer id and remark go into
        // the request; otherwise loading is turned off and nothing is sent.
        if (supportBankType == null) {
            LogUtils.e("Nora", "bankType is null");
            bindCardView.setLoading(false);
            return;
        }
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "bankCardNo", bankCardNumber);
        JsonUtils.put(object, "apiId", bindParams.apiId);
        // The card type sent here is the fixed value WALLET, not the one chosen with setCardType.
        JsonUtils.put(object, "bankCardType", "WALLET");
        JsonUtils.put(object, "bankAccount", bankAccount);
        JsonUtils.put(object, "phoneNo", bankPhone);
        JsonUtils.put(object, "idCardNo", bankUserId);
        JsonUtils.put(object, "bankId", supportBankType.getIssuerId());
        JsonUtils.put(object, "bankName", supportBankType.getRemark());
        JsonUtils.put(object, "cvn2", cvn2);
        JsonUtils.put(object, "expired", expired);
        JsonUtils.put(object, "encryptionOrderNo", encryptionOrderNo);

        CachedCashierService.getDefault().getBindMsgCode(object.toString(), new CashierApi.PaymentOrderCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Kept in the field for setCardInfo, which sends it back, and for isVerified.
                token = result.optString("token");
                LogUtils.d("Nora", "token received--->" + !TextUtils.isEmpty(token));
                bindCardView.setLoading(false);
                // isNextStep picks the next screen: the ID step receives the token, otherwise the
                // success view is shown.
                if (isNextStep) {
                    bindCardView.showIdNo(token);
                } else {
                    bindCardView.showSuccess();
                }
            }

            @Override
            public void onError(String message) {
                LogUtils.i("Nora", "getBindMsgCode error--->" + message);
                bindCardView.showNextError(message);
                bindCardView.setLoading(false);
            }
        });
    }


    @Override
    public void setCardInfo(String cardId, String message) {
        bindCardView.setLoading(true);
        JSONObject object = new JSONObject();
        JsonUtils.put(object, "apiId", bindParams.apiId);
        // Uses the token from the last successful setBindParams, so that call must come first.
        JsonUtils.put(object, "token", token);
        JsonUtils.put(object, "bankCardNo", cardId);
        JsonUtils.put(object, "smsCode", message);
        CachedCashierService.getDefault().confirmBindMsg(object.toString(), new CashierApi.BindMsgConfirmCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                bindCardView.setLoading(false);
                LogUtils.i("Nora", "confirmBindMsg--->" + result);
                LogUtils.i("Nora", "mBindCardBean.bankType-->" + bindParams.bankType);
                bindCardView.showNextStep();
            }

            @Override
            public void onError(String message) {
                LogUtils.i("Nora", "confirmBindMsg error--->" + message);
                bindCardView.showNextError(message);
                bindCardView.setLoading(false);
            }
        });
    }

    private static class BindCardParams {
        @SerializedName("phoneNo")
        String phoneNo;
        @SerializedName("bankCardNo")
        String bankCardNo;
        @SerializedName("bankCardType")
        String bankCardType;
        @SerializedName("bankType")
        String bankType;
        @SerializedName("bankAccount")
        String bankAccount;
        @SerializedName("idCardNo")
        String idCardNo;
        @SerializedName("orderNo")
        String orderNo;
        @SerializedName("apiId")
        String apiId;

        /**
         * Joins the bank's display name and the card type's display name with a single space.
         */
        String getBankDisplayName() {
            return Bank.getCnName(bankType) + " " + PayCard.Type.getCnName(bankCardType);
        }

        boolean isBindFieldsEmpty() {
            return TextUtils.isEmpty(bankAccount)
                    || TextUtils.isEmpty(bankCardNo)
                    || TextUtils.isEmpty(idCardNo);
        }

        boolean isPhoneNoEmpty() {
            return TextUtils.isEmpty(phoneNo);
        }

        String getMaskedCardNo() {
            // bankCardNo must be non-null; spaces from formatted input are removed before the
            // digits are counted.
            String cardNo = bankCardNo.replace(" ", "").trim();
            int endIndex = cardNo.length();
            int beginIndex = 0;
            if (cardNo.length() > 4) {
                // Keeps the last four characters: 6222000012345678 has length 16, so beginIndex is
                // 12 and the result is **** **** **** 5678; a number of four characters or fewer
                // is shown whole.
                beginIndex = endIndex - 1 - 3;
            }
            cardNo = cardNo.substring(beginIndex, endIndex);
            return String.format(Locale.CHINA, "**** **** **** %s", cardNo);
        }
    }

    /**
     * Body of the SMS-code request: the order number from initOrder and the card id from the bind
     * response.
     */
    private static class PreBindParams {
        @SerializedName("orderNo")
        String orderNo;
        @SerializedName("bankCardId")
        String bankCardId;
    }

    /**
     * Body of the final confirm call; its fields come from initOrder, checkName, the bind response
     * and the SMS response.
     */
    private static class ConfirmPayParams {
        @SerializedName("paOrderNo")
        String paOrderNo;
        @SerializedName("paDate")
        String paDate;
        @SerializedName("orderNo")
        String orderNo;
        @SerializedName("smsCode")
        String smsCode;
        @SerializedName("bankCardId")
        String bankCardId;
        @SerializedName("token")
        String token;

        boolean isSmsCodeEmpty() {
            return TextUtils.isEmpty(smsCode);
        }
    }
}
