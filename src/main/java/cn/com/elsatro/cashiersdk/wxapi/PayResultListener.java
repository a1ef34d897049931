package cn.com.elsatro.cashiersdk.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives WeChat's answers handed to CashierInterface.onWxPayResp.
 */
public interface PayResultListener {

    void onWxPayResp(BaseResp resp);
}
