/*
 * Entry point for host apps. payOrder and manageCard validate their input, record the application
 * context and environment, request missing permissions and keep the calling activity in the static
 * sActivity, which later steps use for dialogs, stored preferences and launching screens. For
 * payOrder, startPay fetches a token, then AuthCallback and OrderCallback load the order's cards
 * and call fillCashierInfo, which filters them and opens CashierActivity. manageCard fetches a
 * token and then opens CashierCardActivity for the given openId. The token is kept in shared
 * preferences and turned into a bearer header by getHeaders.
 */
package cn.com.elsatro.cashiersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.elsatro.cashiersdk.channel.PermissionHelper;
import cn.com.elsatro.cashiersdk.config.EnvConfig;
import cn.com.elsatro.cashiersdk.data.entity.CashierInParam;
import cn.com.elsatro.cashiersdk.data.entity.CashierOpenIdParam;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi.AuthListener;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;
import cn.com.elsatro.cashiersdk.ui.CashierCardActivity;
import cn.com.elsatro.cashiersdk.util.CardTypeParser;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.JsonUtils;
import cn.com.elsatro.cashiersdk.util.LogUtils;
import cn.com.elsatro.cashiersdk.util.SpUtils;
import cn.com.elsatro.cashiersdk.wxapi.WxPayHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CashierInterface {

    private static CashierInterface instance = null;

    private CashierInterface() {
    }

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static CashierInterface getInstance(){
        if (instance == null){
            instance = new CashierInterface();
        }
        return instance;
    }

    /**
     * Reads the stored token through sActivity, so one of the entry points must have run first. An
     * empty token gives an empty map; otherwise the map holds one header, "Authorization" set to
     * "Bearer " plus the token.
     */
    public Map<String, String> getHeaders() {
        String token = String.valueOf(SpUtils.get(sActivity, "sp_key_token", ""));
        if (TextUtils.isEmpty(token)) {
            return new HashMap<>();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }

    /**
     * Set by payOrder, manageCard and go2NewCardAct, and replaced on each call; the dialogs, token
     * storage and screen launches that follow all use it.
     */
    public static Activity sActivity;

    /**
     * The given activity replaces sActivity before the card screen is launched, and openId travels
     * as the "member_id" extra.
     */
    public void go2NewCardAct(Activity activity, String openId, int env) {
        EnvConfig.INSTANCE.setEnv(env);
        sActivity = activity;
        Intent intent = new Intent(sActivity, CashierCardActivity.class);
        intent.putExtra("member_id", openId);
        sActivity.startActivity(intent);
    }

    public void manageCard(Activity activity, CashierOpenIdParam param){
        if (activity == null){
            throw new NullPointerException("activity is null!");
        }
        if (param == null){
            throw new NullPointerException("CashierInParam is null!");
        }
        AppContextHolder.setContext(activity.getApplicationContext());
        EnvConfig.INSTANCE.setEnv(param.getEnv());
        PermissionHelper.requestMissingPermissions(activity);
        sActivity = activity;
        System.out.println("Mira manageCard!!!!!!!!!!!");
        startCardAuth(param);
    }

    public void onWxPayResp(BaseResp resp){
        // Hands a WeChat SDK response to the shared WxPayHandler.
        WxPayHandler.getInstance().handleResponse(resp);
    }

    public void payOrder(Activity activity, CashierInParam param, AppInterface appInterface){
        if (activity == null){
            throw new NullPointerException("activity is null!");
        }
        if (param == null){
            throw new NullPointerException("CashierInParam is null!");
        }
        String supportChannels = param.getSupportChannels();
        // Only one quick-pay variant may be listed. The checks are substring matches on the raw
        // string, so "QUICK_PAY,QUICKDEBIT_PAY" throws, while a null or empty string skips the
        // check.
        if (!TextUtils.isEmpty(supportChannels)) {
            if ((supportChannels.contains(PayChannel.QUICK_PAY.name())
                    && supportChannels.contains(PayChannel.QUICKDEBIT_PAY.name()))
                    || (supportChannels.contains(PayChannel.QUICK_PAY.name())
                    && supportChannels.contains(PayChannel.QUICKCREDIT_PAY.name()))
                    || (supportChannels.contains(PayChannel.QUICKCREDIT_PAY.name())
                    && supportChannels.contains(PayChannel.QUICKDEBIT_PAY.name()))) {
                throw new InvalidParameterException("Please just one of QUICK_PAY, QUICKDEBIT_PAY, QUICKCREDIT_PAY");
            }
        }
        LogUtils.info("", "Mira test---->cashierInterface---->" + param.getEnv());
        AppContextHolder.setContext(activity.getApplicationContext());
        EnvConfig.INSTANCE.setEnv(param.getEnv());
        PermissionHelper.requestMissingPermissions(activity);
        // Must be assigned before startPay, which builds the loading dialog from sActivity.
        sActivity = activity;
        startPay(param, appInterface);
    }

    /**
     * Registers appInterface (a null one throws here, after the checks above), shows a loading
     * dialog and sends the whole parameter object, serialized by Gson, as the token request. The
     * dialog stays open until AuthCallback or OrderCallback closes it.
     */
    private void startPay(CashierInParam param, AppInterface appInterface){
        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
        holder.setAppInterface(appInterface);
        Dialog dialog = DialogFactory.createLoadingDialog(sActivity);
        dialog.show();
        String content = new Gson().toJson(param);
        AuthListener listener = new AuthCallback(param,this, dialog, holder);
        CachedCashierService.getDefault().fetchToken(content, listener);
    }

    /**
     * Package-private so AuthCallback can store the token; the card-auth listener below uses it
     * too.
     */
    void saveToken(String token){
        SpUtils.put(sActivity, "sp_key_token", token);
    }

    private void openCashier(JSONObject json){
        Intent intent = new Intent(sActivity, CashierActivity.class);
        // The cashier screen receives the card data as a JSON string under "key_cashier_info".
        intent.putExtra("key_cashier_info", json.toString());
        sActivity.startActivity(intent);
    }

    /**
     * Same token step as startPay, but with no AppInterface: an error only closes the dialog,
     * while a success saves the token, closes the dialog and opens the card screen.
     */
    private void startCardAuth(CashierOpenIdParam param){
        final Dialog dialog = DialogFactory.createLoadingDialog(sActivity);
        dialog.show();
        long s = System.currentTimeMillis();
        String content = new Gson().toJson(param);
        long elapsed = System.currentTimeMillis() - s;
        LogUtils.info("CashierInterface", elapsed + "");
        System.out.println("CashierInterface---->" + elapsed);
        CachedCashierService.getDefault().fetchToken(content, new AuthListener() {
            @Override
            public void onError(String message) {
                System.out.println("Mira-->sdkAuth error-->" + message);
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
            @Override
            public void onSuccess(String token) {
                LogUtils.debug("Mira","sdkAuth--> token received");
                System.out.println("Mira-->sdkAuth--> token received");
                saveToken(token);
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // getInstance returns this same singleton, since the private constructor is only
                // reached through it.
                getInstance().go2NewCardAct(sActivity, param.getOpenId(), param.getEnv());
            }
        });
    }

    /**
     * Called by OrderCallback with the card-query response. It edits data in place: quickInfos is
     * replaced by the filtered cards, and the order code, the auth code as appId, the support
     * channels and the app schema are added before the cashier screen opens.
     */
    void fillCashierInfo(CashierInParam param, JSONObject data){
        PayCard.Type type = CardTypeParser.parse(param.getSupportChannels());
        List<PayCard> myCards = new ArrayList<>();
        Gson gson = new Gson();
        // When the quickInfos key is absent, optString gives an empty string, Gson parses that to
        // null, and myCards stays empty.
        ArrayList<PayCard> quickInfos = gson.fromJson(data.optString("quickInfos"), new TypeToken<ArrayList<PayCard>>(){}.getType());
        // keep only the cards matching the requested card type
        if (quickInfos != null && quickInfos.size() > 0){
            for (PayCard item : quickInfos){
                if (type == PayCard.Type.DBIT){
                    if (item.cardType.equalsIgnoreCase(PayCard.Type.DBIT.name())){
                        myCards.add(item);
                    }
                    continue;
                }
                if (type == PayCard.Type.CRDT){
                    if (item.cardType.equalsIgnoreCase(PayCard.Type.CRDT.name())){
                        myCards.add(item);
                    }
                    continue;
                }
                if (type == PayCard.Type.WALLET){
                    if (item.cardType.equalsIgnoreCase(PayCard.Type.WALLET.name())){
                        myCards.add(item);
                    }
                    continue;
                }
                // When the parsed type is none of DBIT, CRDT or WALLET, only the first card
                // survives: it is added and the loop stops, so three cards in give one card out.
                myCards.add(item);
                break;
            }
        }
        // Written back even when the list is empty.
        JsonUtils.put(data, "quickInfos", JsonUtils.toJsonArray(gson.toJson(myCards)));
        JsonUtils.put(data, "preOrderNo", param.getOrderCode());
        JsonUtils.put(data, "appId", param.getAuthCode());
        JsonUtils.put(data, CardTypeParser.KEY_SUPPORT_CHANNELS, param.getSupportChannels());
        JsonUtils.put(data, CardTypeParser.KEY_APP_SCHEMA, param.getAppSchema());
        openCashier(data);
    }

}
