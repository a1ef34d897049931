/*
 * Holds the single AppInterface that receives payment results, created lazily with double-checked
 * locking, and builds the JSON strings passed to it. setAppInterface rejects null, but clear
 * empties the slot, so callers check getAppInterface for null before reporting a result.
 */
package cn.com.elsatro.cashiersdk;

import android.text.TextUtils;

import cn.com.elsatro.cashiersdk.util.JsonUtils;

import org.json.JSONObject;

public class AppInterfaceHolder {
    private static AppInterfaceHolder instance = null;

    private AppInterfaceHolder() {
    }

    public static AppInterfaceHolder getInstance(){
        if (instance == null){
            synchronized (AppInterfaceHolder.class){
                if (instance == null){
                    instance = new AppInterfaceHolder();
                }
            }
        }
        return instance;
    }

    private AppInterface appInterface;

    public void setAppInterface(AppInterface appInterface) {
        if (appInterface == null){
            throw new NullPointerException("appInterface is null!");
        }
        this.appInterface = appInterface;
    }

    public void clear() {
        this.appInterface = null;
    }

    public AppInterface getAppInterface() {
        return appInterface;
    }

    /**
     * Result codes and messages always go in; payChannel is added only when it is non-empty, so
     * ("9002", "timeout", null) yields an object holding just resultCode and resultMsg.
     */
    public static String buildResult(String resultCode, String resultMsg, String payChannel){
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "resultCode", resultCode);
        JsonUtils.put(jsonObject, "resultMsg", resultMsg);
        if (!TextUtils.isEmpty(payChannel)) {
            JsonUtils.put(jsonObject, "payChannel", payChannel);
        }
        return jsonObject.toString();
    }

}
