/*
 * View contract for screens that list bank types and bank sites, driven by an AgentPayPresenter2.
 * Besides the two list updates, it gives an empty site list, site errors, load failures, warnings
 * and the end of a refresh their own callbacks.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import cn.com.elsatro.cashiersdk.ResultCallback;
import cn.com.elsatro.cashiersdk.data.entity.BankSiteBean;
import cn.com.elsatro.cashiersdk.data.entity.BankTypeBean;

import java.util.List;

/**
 * 银行卡列表的View接口
 */
public interface BankListView extends ResultCallback<AgentPayPresenter2> {

    void showBankTypes(List<BankTypeBean> bankTypes);
    void showLoading(boolean isShow);
    void showError(String error);
    void showBankSites(List<BankSiteBean> bankSites);
    void onBankSitesEmpty();
    void showSiteError(String msg);

    void onRefreshComplete();
    void showLoadFailure(String msg);
    void showWarning(String msg);

}
