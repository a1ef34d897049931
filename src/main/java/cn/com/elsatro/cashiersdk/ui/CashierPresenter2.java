/*
 * Drives a cashier screen from a JSON snapshot passed in at construction. It fills a shared
 * OrderInfo with the user, the order and saved cards, and turns the channel list into amounts,
 * channel items, discount texts and an expiry countdown for the view. The channel picked in
 * onCardTypeSelected is stored and later dispatched by onConfirmClicked: to card or balance
 * screens, or to a server pay-order request followed by Alipay, WeChat Pay or an external app.
 * Results that arrive on other threads or callbacks are routed through a main-looper Handler.
 * Final outcomes end in loadCards, which reports to the host app and finishes the activity.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.elsatro.cashiersdk.AppInterfaceHolder;
import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.BalPayBean;
import cn.com.elsatro.cashiersdk.data.entity.ItemModule;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi.ActionCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.BankCardCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.CardBindCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.JsonCallback;
import cn.com.elsatro.cashiersdk.net.CurrencyHelper;
import cn.com.elsatro.cashiersdk.util.CardTypeParser;
import cn.com.elsatro.cashiersdk.util.JsonUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;
import cn.com.elsatro.cashiersdk.util.SpUtils;
import cn.com.elsatro.cashiersdk.wxapi.PayResultListener;
import cn.com.elsatro.cashiersdk.wxapi.WxPayHandler;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the presenter contract the CashierView calls into and PayResultListener, so that
 * WxPayHandler can hand WeChat responses back to the same instance.
 */
public class CashierPresenter2 implements CashierPresenter, PayResultListener {

    CashierView view;
    Activity activity;
    /**
     * Shared order state that the presenter mutates. It is serialized into bundles for the card
     * and withholding screens, so its selectedPayCard must be set before those navigations.
     */
    OrderInfo orderInfo = new OrderInfo();
    /**
     * One remembered card per channel (quick, wallet, withholding), so switching channels and back
     * restores the last choice instead of the first card.
     */
    PayCard defaultCard, defaultWalletCard, defaultWithholdCard;
    /**
     * Set only by onCardTypeSelected and read by onConfirmClicked and onCardSelected. While it is
     * still null, a confirm click matches no branch and does nothing.
     */
    private String payChannel;
    /**
     * Once set by onAddCardClicked it is never cleared here. It makes every later
     * onCardTypeSelected show the invalid text and keep confirm disabled.
     */
    boolean orderInvalid = false;
    /**
     * Source for getIntentExtras, applyCashierInfo, payByBalance and the BOCOM app schema.
     * onBackPressed replaces it with freshly fetched data.
     */
    JSONObject cashierInfo;

    public CashierPresenter2(CashierView view, Activity context, String json) {
        this.view = view;
        // The view is given its presenter before any other setup, so view callbacks can reach this
        // instance right away.
        view.setPresenter(this);
        this.activity = context;
        cashierInfo = JsonUtils.parseObject(json);
        // Registers for WeChat pay responses; onViewReady undoes this registration.
        WxPayHandler.getInstance().addListener(this);
    }

    @Override
    public Bundle getIntentExtras() {
        Bundle bundle = new Bundle();
        LogUtils.info("CashierDebug", "cashierInfo--->" + cashierInfo);
        // userInfo is read here as a string holding JSON and parsed a second time, whereas
        // payByBalance reads the same key with optJSONObject.
        JSONObject userInfo = JsonUtils.parseObject(cashierInfo.optString("userInfo"));
        if (null != userInfo) {
            orderInfo.userName = userInfo.optString("userName");
            orderInfo.idCardNo = userInfo.optString("idCardNo");
        }
        orderInfo.appId = cashierInfo.optString("appId");
        // optString yields an empty string for a missing key, and Gson returns null for empty
        // input. So an absent list leaves the existing orderInfo list untouched instead of
        // clearing it.
        ArrayList<PayCard> quickInfos = new Gson()
                .fromJson(cashierInfo.optString("quickInfos"), new TypeToken<ArrayList<PayCard>>() {}.getType());
        if (null != quickInfos) {
            orderInfo.quickInfos = quickInfos;
        }
        ArrayList<PayCard> walletInfos = new Gson()
                .fromJson(cashierInfo.optString("walletInfos"), new TypeToken<ArrayList<PayCard>>() {}.getType());
        if (null != walletInfos) {
            orderInfo.walletInfos = walletInfos;
        }
        ArrayList<PayCard> withholdInfos = new Gson()
                .fromJson(cashierInfo.optString("withholdInfos"), new TypeToken<ArrayList<PayCard>>() {}.getType());
        if (null != withholdInfos) {
            orderInfo.withholdInfos = withholdInfos;
        }
        bundle.putString(CardTypeParser.KEY_CHANNEL, cashierInfo.optString(CardTypeParser.KEY_CHANNEL));
        // The key "tran_in_param" is the same one openQuickPay and openDsPay use, so receivers
        // read orderInfo under a single key.
        bundle.putSerializable("tran_in_param", orderInfo);
        return bundle;
    }

    @Override
    public void onCardTypeSelected(String cardType) {
        payChannel = cardType;
        String btnText = activity.getString(R.string.ensure_pay);
        boolean btnEnabled = true;
        if (TextUtils.equals(cardType, PayChannel.QUICK_PAY.name())) {
            // Quick pay, wallet and withholding each keep their own default card.
            if (null == defaultCard && null != orderInfo.quickInfos && orderInfo.quickInfos.size() > 0) {
                // The first card is used only when nothing was chosen before. Choices made through
                // onCardSelected survive later channel switches.
                defaultCard = orderInfo.quickInfos.get(0);
            }
            if (null != defaultCard) {
                orderInfo.selectedPayCard = defaultCard;
            } else {
                btnEnabled = false;
            }
            btnText = activity.getString(R.string.next_step);
        } else if (TextUtils.equals(cardType, PayChannel.DECP_QUICK_PAY.name())) {
            if (null == defaultWalletCard && null != orderInfo.walletInfos && orderInfo.walletInfos.size() > 0) {
                defaultWalletCard = orderInfo.walletInfos.get(0);
            }
            if (null != defaultWalletCard) {
                orderInfo.selectedPayCard = defaultWalletCard;
            } else {
                btnEnabled = false;
            }
        } else if (TextUtils.equals(cardType, PayChannel.DS.name())) {
            if (null == defaultWithholdCard && null != orderInfo.withholdInfos && orderInfo.withholdInfos.size() > 0) {
                defaultWithholdCard = orderInfo.withholdInfos.get(0);
            }
            if (null != defaultWithholdCard) {
                orderInfo.selectedPayCard = defaultWithholdCard;
            } else {
                btnEnabled = false;
            }
            btnText = activity.getString(R.string.next_step);
        }

        // This is a separate check, not part of the chain above, because BALANCE_PAY matches none
        // of the card branches and only needs a different label.
        if (TextUtils.equals(cardType, PayChannel.BALANCE_PAY.name())) {
            btnText = activity.getString(R.string.next_step);
        }
        // Checked last so that an expired or locked order overrides whatever the channel logic
        // decided.
        if (orderInvalid) {
            btnText = activity.getString(R.string.order_invalid);
            btnEnabled = false;
        }
        view.setConfirmEnabled(btnEnabled);
        view.setConfirmText(btnText);
    }

    @Override
    public void onBackPressed() {

        // update cashier info
        CachedCashierService.getDefault().getBankCard(orderInfo.preOrderNo, new BankCardCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // applyCashierInfo reads preOrderNo from the top level, so it is copied into the
                // fetched data before that data replaces cashierInfo.
                JsonUtils.putValue(data, "preOrderNo", orderInfo.preOrderNo);
                cashierInfo = data;
                onComplete();
            }

            @Override
            public void onError(String errorMsg) {
                view.showMessageDialog(errorMsg);
            }
        });
    }

    @Override
    public void onViewReady() {
        // Removes the WeChat listener that the constructor added.
        WxPayHandler.getInstance().removeListener(this);
    }

    @Override
    public void onWxPayResp(BaseResp resp) {
        LogUtils.debug("CashierPresenter", "onPayFinish, errCode = " + resp.errCode);

        // 5: pay response type
        if (resp.getType() == 5) {
            Message msg = Message.obtain();
            // This literal equals WHAT_WECHAT_RESULT, so handleMessage takes its WeChat branch.
            msg.what = 0x00100002;
            msg.obj = resp.errCode;
            resultHandler.sendMessage(msg);
        }
    }

    @Override
    public void onComplete() {
        resultHandler.post(new Runnable() {
            @Override
            public void run() {
                applyCashierInfo(cashierInfo);
            }
        });
    }

    @Override
    public void onAddCardClicked() {
        orderInvalid = true;
        view.setConfirmEnabled(false);
        view.setConfirmText(activity.getString(R.string.order_invalid));
        view.setChannelsEnabled(false);
    }

    @Override
    public void onConfirmClicked() {
        if (TextUtils.equals(payChannel, PayChannel.QUICK_PAY.name())) {
            openQuickPay();
        } else if (TextUtils.equals(payChannel, PayChannel.DECP_QUICK_PAY.name())) {
            payByDecpQuick();
        } else if (TextUtils.equals(payChannel, PayChannel.DS.name())) {
            openDsPay();
        } else if (TextUtils.equals(payChannel, PayChannel.ALIPAY.name())
                || TextUtils.equals(payChannel, PayChannel.WEPAY.name())
                || TextUtils.equals(payChannel, PayChannel.BOCOM.name())) {
            requestPayOrder(payChannel);
        } else if (TextUtils.equals(payChannel, PayChannel.BALANCE_PAY.name())) {
            payByBalance();
        }
    }

    @Override
    public void loadCards(String result) {
        Object token = SpUtils.get(activity, "sp_key_token", "");
        if (!TextUtils.isEmpty(String.valueOf(token))) {
            JSONObject json = JsonUtils.parseObject(result);
            if (TextUtils.equals(json.optString("resultCode"), "9000")) {
                uploadToken(String.valueOf(token));
            }
        }

        AppInterfaceHolder app = AppInterfaceHolder.getInstance();
        if (null != app.getAppInterface()) {
            app.getAppInterface().getPayResult(result);
        }
        AppInterfaceHolder.getInstance().clear();
        activity.finish();
    }

    @Override
    public void onCardSelected(PayCard card) {
        if (TextUtils.equals(payChannel, PayChannel.DECP_QUICK_PAY.name())) {
            this.defaultWalletCard = card;
        } else {
            this.defaultCard = card;
        }
        orderInfo.selectedPayCard = card;
        view.selectChannel(card.shortInfo());
        view.setConfirmEnabled(true);
    }

    /**
     * Renders a cashier snapshot: order number and amount into orderInfo, the amount and subject
     * into the view, and the filtered and decorated channel list. It finishes with the expiry
     * countdown.
     */
    private void applyCashierInfo(JSONObject json) {

        // The order data sits under "orderInfo" as a JSON string, not a nested object, and is
        // parsed separately.
        JSONObject orderObject = JsonUtils.parseObject(json.optString("orderInfo"));
        String orderNo = orderObject.optString("orderNo");
        String orderAmount = orderObject.optString("orderAmt");

        // 账户支持的支付方式
        String channelStr = json.optString(CardTypeParser.KEY_CHANNEL);
        LogUtils.debug("CashierPresenter", "channelStr-->" + channelStr);
        List<String> channels = null;
        boolean quickSupported = false;
        // An empty channel string leaves channels null, which turns off the filtering below so
        // every sdkInfo entry is kept.
        if (!TextUtils.isEmpty(channelStr)) {
            channels = Arrays.asList(channelStr.split(","));
            quickSupported = channelStr.contains("quick") || channelStr.contains("QUICK");
        }
        orderInfo.orderNo = orderNo;
        orderInfo.amount = orderAmount;
        orderInfo.preOrderNo = json.optString("preOrderNo");
        // format with currency
        String currencyStr = orderObject.optString("currency");
        String symbol = CurrencyHelper.getInstance().getSymbol(currencyStr);

        // Amounts are in minor units and are divided by 100, then rounded half-down to two
        // decimals. For example, "12345" gives 123.45, "5" gives 0.05 and "12.3" gives 0.12. Text
        // matching neither pattern, such as "-5" or "", is shown unchanged.
        String amountStr = (orderAmount.matches("^[0-9]+\\.[0-9]+$") || orderAmount.matches("^[0-9]+$"))
                ? new BigDecimal(orderAmount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()
                : orderAmount;

        // The currency symbol is prefixed to the amount, for example symbol + "123.45". The same
        // string is kept in orderInfo.curAndAmount.
        String displayAmount = new StringBuilder(symbol).append(amountStr).toString();
        view.setAmount(displayAmount);
        orderInfo.curAndAmount = displayAmount;
        String subject = orderObject.optString("subject");
        view.setOrderNum(new StringBuilder(subject).append("-").append(orderNo).toString());
        // Without sdkInfo no channel list is shown, but the amount, the order number and the
        // countdown are still set.
        JSONArray channelArray = json.optJSONArray("sdkInfo");
        if (null != channelArray) {
            List<ItemModule> channelList = new ArrayList<>();

            String quickPayDiscount = null;
            String quickCreditDiscount = null;

            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject itemObj = channelArray.optJSONObject(i);
                String channel = itemObj.optString("channel");
                LogUtils.debug("CashierPresenter", "api channel-->" + channel);
                // 过滤不支持的通道
                if (null != channels && channels.size() > 0 && !channels.contains(channel)) {
                    // 添加快捷支付选项
                    if ((quickSupported && (channel.contains("quick") || channel.contains("QUICK")))
                            && !TextUtils.equals(channel, PayChannel.DECP_QUICK_PAY.name())
                    ) {
                        // ok
                    } else {
                        // Reached when the channel is missing from the allowed list and is not
                        // rescued by the quick rule. For example, with allowed "ALIPAY,QUICK_PAY",
                        // the entry QUICK_CREDIT is kept because the list mentions QUICK, while
                        // DECP_QUICK_PAY and WEPAY are dropped.
                        continue;
                    }
                }

                ItemModule module = new ItemModule();
                module.setItemType(channel);
                module.marketInfo = itemObj.optString("marketInfo");
                JSONObject map = itemObj.optJSONObject("map");
                if (null != map) {
                    String saleAmt = map.optString("saleAmt");
                    // Same minor-unit conversion as the order amount. For example, saleAmt "500"
                    // becomes "5.00".
                    String saleAmtStr = (saleAmt.matches("^[0-9]+\\.[0-9]+$") || saleAmt.matches("^[0-9]+$")) ?
                            new BigDecimal(saleAmt).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()
                            : saleAmt;

                    // Maps MERCHANT and PLATFORM to fixed labels. Any other createType leaves the
                    // label empty.
                    String createTypeStr = "";
                    if (null != map.optString("createType")) {
                        switch (map.optString("createType")) {
                            case "MERCHANT":
                                createTypeStr = "商户优惠";
                                break;
                            case "PLATFORM":
                                createTypeStr = "运营商优惠";
                                break;
                        }
                    }
                    // Labels QUICK_PAY and QUICK_CREDIT, each with a trailing space so the sale
                    // text can follow directly.
                    String payTypeStr = "";
                    if (null != map.optString("payType")) {
                        switch (map.optString("payType")) {
                            case "QUICK_PAY":
                                payTypeStr = "储蓄卡 ";
                                break;
                            case "QUICK_CREDIT":
                                payTypeStr = "信用卡 ";
                                break;
                        }
                    }

                    // optString returns "" for a missing saleType, which hits the default branch.
                    // So FIXED, RATE and unknown values all show the converted amount with a unit
                    // suffix, and only RANDOM shows fixed text without an amount.
                    String saleTypeStr = "";
                    if (null != map.optString("saleType")) {
                        switch (map.optString("saleType")) {
                            case "FIXED":
                                saleTypeStr = saleAmtStr + "元";
                                break;
                            case "RATE":
                                saleTypeStr = saleAmtStr + "元";
                                break;
                            case "RANDOM":
                                saleTypeStr = "随机金额";
                                break;
                            default:
                                saleTypeStr = saleAmtStr + "元";
                                break;
                        }
                    }
                    // Assembles title, space, createType label, space, payType label and sale
                    // text. For example, title "T" with MERCHANT, QUICK_PAY, FIXED and saleAmt
                    // "500" gives "T <merchant label> <debit label> 5.00<unit>".
                    String payStr = new StringBuilder(map.optString("title"))
                            .append(" ").append(createTypeStr).append(" ").append(payTypeStr).append(saleTypeStr).toString();
                    // The two quick discount texts are kept so that the loop below can merge them
                    // onto the QUICK_PAY item.
                    if (channel.equals("QUICK_CREDIT")) {
                        quickCreditDiscount = payStr;

                    } else if (channel.equals("QUICK_PAY")) {
                        quickPayDiscount = payStr;
                    }
                    module.setSaleInfo(new String[]{payStr});
                }
                channelList.add(module);
            }
            // When a QUICK_CREDIT discount exists, the QUICK_PAY item shows both texts, or only
            // the credit one if it has none of its own. With no credit discount it keeps what it
            // already had.
            if (channelList.size() > 0) {
                for (ItemModule item : channelList) {
                    // 找到快捷支付选项，加上优惠提示
                    if (item.getItemType().equals(PayChannel.QUICK_PAY.name()) && !TextUtils.isEmpty(quickCreditDiscount)) {
                        item.setSaleInfo(!TextUtils.isEmpty(quickPayDiscount) ? new String[]{quickPayDiscount, quickCreditDiscount} : new String[]{quickCreditDiscount});
                    }
                }
            }

            // The order matters here. fillChannelDisplay drops unknown channels and sets titles,
            // and applyBalance then appends the balance to a title that must already be set.
            fillChannelDisplay(channelList);
            applyBalance(channelList, json.optJSONObject("accounts"), orderAmount);
            view.showPayChannels(channelList);
        }

        // 过期时间
        String invalidDate = orderObject.optString("invalidDate");
        // invalidDate must be decimal epoch milliseconds, or Long.valueOf throws
        // NumberFormatException. The result is the remaining time in milliseconds. For example, a
        // deadline 60000 ms ahead gives r = 60000 and a running countdown, while a past deadline
        // gives a negative r.
        long r = Long.valueOf(invalidDate) - System.currentTimeMillis();
        view.showCountdown(r);
        // An expired order reuses the add-card lock to disable confirm and the channels.
        if (r < 0) {
            // ui锁
            onAddCardClicked();
        }
    }

    /**
     * 填充支付方式前端展示字段
     */
    private void fillChannelDisplay(List<ItemModule> list) {
        // Removals are collected and applied after the loop, because removing from the list while
        // iterating it with for-each would throw ConcurrentModificationException.
        List<ItemModule> toRemove = new ArrayList<>();
        for (ItemModule module : list) {
            // Item types that PayChannel.getPc does not recognize return null and are removed, so
            // only known channels get a title and icon.
            PayChannel channel = PayChannel.getPc(module.getItemType());
            if (null == channel) {
                toRemove.add(module);
                continue;
            }
            module.setTitle(channel.cnName);
            module.setIconId(channel.iconResId);
        }
        list.removeAll(toRemove);
    }

    /**
     * 使用余额支付
     */
    private void payByBalance() {
        // Builds the balance payment bean from the pre-order number, the customer id, the raw
        // minor-unit amount and the account. Missing accounts leave payId unset and the balance at
        // its default.
        BalPayBean bean = new BalPayBean();
        bean.orderNo = orderInfo.preOrderNo;
        JSONObject userInfo = cashierInfo.optJSONObject("userInfo");
        if (null != userInfo) {
            String cust_id = userInfo.optString("custId");
            bean.custId = cust_id;
        }
        bean.payInfo.amount = orderInfo.amount;
        JSONObject accounts = cashierInfo.optJSONObject("accounts");
        if (null != accounts) {
            bean.payInfo.payId = accounts.optString("accountId");
            bean.balance = accounts.optLong("balance");
        }

        view.navigateToBalPay(bean);

    }

    /**
     * 余额
     */
    private void applyBalance(List<ItemModule> list, JSONObject accounts, String orderAmount) {
        // Without an accounts object every BALANCE_PAY item is disabled. Otherwise the balance and
        // the order amount, both in minor units, are compared, and only the first BALANCE_PAY item
        // gets the balance appended to its title.
        if (null == accounts) {
            for (ItemModule item : list) {
                if (TextUtils.equals(item.getItemType(), PayChannel.BALANCE_PAY.name())) {
                    item.enabled = false;
                }
            }
            return;
        }
        long balance = accounts.optLong("balance");
        // orderAmount must be numeric here or BigDecimal throws. A fractional value is truncated
        // by longValue, so "6000.9" compares as 6000.
        long orderAmt = new BigDecimal(orderAmount).longValue();
        // For example, balance 5000 gives "50.00" and order amount "6000" exceeds it, so the item
        // is disabled. Its title then reads title(…¥50.00).
        double balanceAmt = new BigDecimal(balance).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        String balanceAmtStr = new DecimalFormat("0.00").format(balanceAmt);
        for (ItemModule item : list) {
            if (TextUtils.equals(item.getItemType(), PayChannel.BALANCE_PAY.name())) {
                if (orderAmt > balance) {
                    item.enabled = false;
                }
                String title = item.getTitle();
                item.setTitle(String.format(Locale.CHINA, "%s(剩余：¥%s)", title, balanceAmtStr));
                break;
            }
        }
    }

    private void openDsPay() {
        // Serializes the current orderInfo, including the selected withholding card, for the
        // withholding screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("tran_in_param", orderInfo);
        view.navigateToBindAgentpay(bundle);
    }

    private void openQuickPay() {
        // Same bundle as openDsPay but sent to the bind-card screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("tran_in_param", orderInfo);
        view.navigateToBindCard(bundle);
    }

    /**
     * Pays with the selected wallet card. It relies on selectedPayCard being set, which
     * onCardTypeSelected ensures by disabling confirm when no wallet card exists. Both outcomes
     * end in loadCards, which finishes the activity.
     */
    private void payByDecpQuick() {
        JSONObject params = new JSONObject();
        JsonUtils.putValue(params, "orderNo", orderInfo.preOrderNo);
        JsonUtils.putValue(params, "bankCardId", orderInfo.selectedPayCard.cardId);
        LogUtils.info("", "quickPay params--->" + params.toString());
        view.showLoading(true);
        CachedCashierService.getDefault().verifyBindCard(params.toString(), new CardBindCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                loadCards(AppInterfaceHolder.buildResult("9000", "支付成功", data.toString()));
                view.showLoading(false);
            }

            @Override
            public void onError(String errorMsg) {
                // The error callback is posted to the main looper before touching the view and
                // loadCards.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadCards(AppInterfaceHolder.buildResult("9002", "支付失败", "支付失败"));
                        view.showLoading(false);
                    }
                });
            }
        });

    }

    /**
     * 请求获取支付订单信息
     */
    private void requestPayOrder(String payChannel) {
        // Asks the server for channel pay info. The body has the shape
        // {"orderNo":preOrderNo,"payInfo":{"payType":channel,"amount":amount}}, with appSchema
        // added only for BOCOM. The parameter shadows the field of the same name.
        view.showLoading(true);
        String preOrderNo = orderInfo.preOrderNo;
        String amount = orderInfo.amount;


        JSONObject params = new JSONObject();
        JSONObject param = new JSONObject();
        JsonUtils.putValue(param, "payType", payChannel);
        JsonUtils.putValue(param, "amount", amount);

        JsonUtils.putValue(params, "orderNo", preOrderNo);
        JsonUtils.putValue(params, "payInfo", param);
        if (TextUtils.equals(payChannel, PayChannel.BOCOM.name())) {
            JsonUtils.putValue(params, "appSchema", cashierInfo.optString(CardTypeParser.KEY_APP_SCHEMA));
        }

        LogUtils.debug("CashierPresenter", "getPayOrderInfo-->" + params.toString());

        CachedCashierService.getDefault().requestJson(params.toString(), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                view.showLoading(false);
                LogUtils.debug("CashierPresenter", "getPayOrderInfo22-->" + data);
                // The returned payInfo string is channel specific: an Alipay order string, a JSON
                // object for WeChat, or a URI for BOCOM.
                String pay_info = data.optString("payInfo");
                LogUtils.debug("CashierPresenter", "getPayOrderInfo33-->" + pay_info);

                if (TextUtils.equals(payChannel, PayChannel.ALIPAY.name())) {
                    payByAlipay(pay_info);
                } else if (TextUtils.equals(payChannel, PayChannel.WEPAY.name())) {
                    payByWeChat(pay_info);
                } else if (TextUtils.equals(payChannel, PayChannel.BOCOM.name())) {
                    // 跳转bocom app
                    openBocomApp(pay_info);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A failed request reports a 9002 result to the host directly and, unlike
                // loadCards, leaves the activity open.
                view.showLoading(false);
                AppInterfaceHolder app = AppInterfaceHolder.getInstance();
                if (null != app.getAppInterface()) {
                    app.getAppInterface().getPayResult(AppInterfaceHolder.buildResult("9002", errorMsg, null));
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == 0) {
                loadCards(AppInterfaceHolder.buildResult("9000", "支付成功", ""));
            } else {
                loadCards(AppInterfaceHolder.buildResult("9002", "支付失败", ""));
            }
            view.showLoading(false);
        }
    }

    /**
     * Opens the payInfo URI with a VIEW intent when some installed app can resolve it. Otherwise
     * it shows a dialog whose buttons clear the loading state, either after opening a download
     * page or on cancel.
     */
    private void openBocomApp(String pay_info) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(pay_info);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.showLoading(true);
        PackageManager packageManager = activity.getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("")
                    .setMessage("未安装数字人民币APP，请下载数字人民币APP")
                    .setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // startActivity throws if nothing can open the page, and a toast is
                            // shown instead.
                            try {
                                view.showLoading(false);
                                Uri uri = Uri.parse("https://pilot.app.ecny.pbcdci.cn/download/index.html");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(activity, "没有应用市场", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            view.showLoading(false);
                        }
                    }).create();
            alertDialog.show();
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // The button is looked up only after show(), because AlertDialog creates its buttons
            // when it is shown and getButton returns null before that.
            button.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDarkCashier));
        }
    }

    private void payByWeChat(String pay_info) {
        // Expects payInfo to be JSON with the keys appid, partnerid, prepayid, packageValue,
        // noncestr, timestamp and sign. The app is registered with the WeChat SDK before the
        // request is sent, and the outcome arrives later through onWxPayResp.
        JSONObject weChatInfo = JsonUtils.parseObject(pay_info);
        String wxAppId = weChatInfo.optString("appid");
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
        api.registerApp(wxAppId);

        PayReq req = new PayReq();
        // 应用ID
        req.appId = wxAppId;
        // 商户号
        req.partnerId = weChatInfo.optString("partnerid");
        // 预支付订单
        req.prepayId = weChatInfo.optString("prepayid");

        req.packageValue = weChatInfo.optString("packageValue");
        // 随机字符串
        req.nonceStr = weChatInfo.optString("noncestr");
        req.timeStamp = weChatInfo.optString("timestamp");
        // 签名
        req.sign = weChatInfo.optString("sign");
        // A false return means the request was not handed to WeChat, so only an error dialog is
        // shown and no result is reported.
        boolean isSuccess = api.sendReq(req);
        if (!isSuccess) {
            view.showMessageDialog(activity.getString(R.string.popup_wx_error));
            return;
        }
    }

    /**
     * Message codes that let resultHandler tell the Alipay and WeChat outcomes apart.
     */
    private final static int WHAT_ALIPAY_RESULT = 0x00100001;
    private final static int WHAT_WECHAT_RESULT = 0x00100002;
    /**
     * Bound to the main looper so results from the Alipay thread and the WeChat callback reach
     * loadCards and the view on the UI thread.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_ALIPAY_RESULT:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // Status 9000 reports success and status 6001 reports nothing and keeps the
                    // screen open. Every other status reports failure and finishes.
                    String resultStatus = map.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        loadCards(AppInterfaceHolder.buildResult("9000", "支付成功", PayChannel.ALIPAY.name()));
                    } else if (!TextUtils.equals(resultStatus, "6001")) {
                        LogUtils.debug("CashierPresenter", resultStatus);
                        loadCards(AppInterfaceHolder.buildResult("9002", "支付失败", "支付宝支付失败"));
                    }
                    break;
                case WHAT_WECHAT_RESULT:
                    // msg.obj holds the Integer boxed from errCode in onWxPayResp. Code 0 is
                    // success, -2 is ignored, and any other value is failure.
                    int code = (int) msg.obj;
                    if (code == 0) {
                        loadCards(AppInterfaceHolder.buildResult("9000",
                                "支付成功", PayChannel.WEPAY.name()));
                    } else if (code != -2) {
                        loadCards(AppInterfaceHolder.buildResult("9002", "支付失败", "微信支付失败"));
                    }
                    break;
            }
        }
    };

    /**
     * 使用支付宝支付
     */
    private void payByAlipay(String pay_info) {
        // payV2 blocks until Alipay returns, so it runs on a new thread and posts its result map
        // to resultHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(pay_info, true);
                Message msg = Message.obtain();
                msg.what = WHAT_ALIPAY_RESULT;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 上报token
     */
    private void uploadToken(String token) {
        // The token is saved before the empty check, so an empty value still overwrites the stored
        // one. The server call's callbacks are empty, so failures are ignored.
        SpUtils.saveToken(activity, token);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        CachedCashierService.getDefault().deleteToken(token, new ActionCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

}
