/*
 * Declares the calls that a card-binding screen and a withholding-payment screen make on one
 * presenter: loading and choosing bank types and branch sites, requesting and confirming a card
 * binding, and submitting a payment. Because it extends Listener, implementers also receive
 * onComplete.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import cn.com.elsatro.cashiersdk.Listener;
import cn.com.elsatro.cashiersdk.data.entity.BankSiteBean;
import cn.com.elsatro.cashiersdk.data.entity.BankTypeBean;

/**
 * 协议支付和绑卡的接口
 */
public interface AgentPayPresenter2 extends Listener {

    /**
     * 绑定代扣卡
     */
    void ensureBind(String phoneNum, String code, String cardNum, String payPwd, String openId, String orderCode);


    void applyBind(String userName, String bankCardNo, String idNo, String bankMobile, String openId, String orderCode);


    void loadBankTypes();

    void selectBankType(BankTypeBean type);

    void selectBankSite(BankSiteBean site);

    void querySites(int pageIndex, int pageSize, String searchKey);

    void submitAgentPay(String tnNo, String cardNo, String bankName);


}
