/*
 * Implements the presenter by turning each view request into a JSON body with Gson, sending it
 * through CachedCashierService.getDefault() and passing callback results back to one of two views.
 * The binding view must be attached with attachView before any bank-type, site or binding call
 * runs. The payment view must be attached with attachAgentPayView before submitAgentPay. Neither
 * callback path checks its view for null. State is shared across calls: selectedType gates
 * querySites, the selected site's bank code gates applyBind, and bankTypes caches the first parsed
 * bank list. Binding is a two-step exchange: applyBind sends the card holder's details and
 * ensureBind confirms them with a code and password.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.text.TextUtils;
import android.util.Log;

import cn.com.elsatro.cashiersdk.AppInterfaceHolder;
import cn.com.elsatro.cashiersdk.data.entity.AgentPayBean;
import cn.com.elsatro.cashiersdk.data.entity.AgentPayBindApplyBean;
import cn.com.elsatro.cashiersdk.data.entity.AgentPayBindEnsureBean;
import cn.com.elsatro.cashiersdk.data.entity.BankSiteBean;
import cn.com.elsatro.cashiersdk.data.entity.BankSiteQueryBean;
import cn.com.elsatro.cashiersdk.data.entity.BankTypeBean;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi.CardInfoCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.CardListRefreshCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.PayActionCallback;
import cn.com.elsatro.cashiersdk.listener.CashierApi.PayResultCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentPayPresenterImpl2 implements AgentPayPresenter2 {

    /**
     * Set only by attachView and used without a null check by selectBankType, selectBankSite,
     * querySites, ensureBind, applyBind and loadBankTypes.
     */
    BankListView bindView;
    /**
     * Set only by attachAgentPayView and used only by the submitAgentPay callbacks.
     */
    AgentPayView agentPayView;
    /**
     * Null until selectBankType receives a type. While it is null, querySites refuses to run, and
     * its English type is what a site query sends.
     */
    BankTypeBean selectedType;
    /**
     * Starts as an empty bean, so querySites and applyBind can read its bank name and code before
     * any site is picked. applyBind refuses while the bank code is empty.
     */
    BankSiteBean selectedSite = new BankSiteBean();
    private Gson gson = new Gson();
    /**
     * Null until a bank list has been parsed. After that, loadBankTypes reuses it with no network
     * call.
     */
    private ArrayList<BankTypeBean> bankTypes;

    /**
     * The view gets a back-reference to this presenter, so the view's own events reach the methods
     * below.
     */
    public void attachView(BankListView view) {
        this.bindView = view;
        this.bindView.setPresenter(this);
    }

    public void attachAgentPayView(AgentPayView view) {
        this.agentPayView = view;
        view.setPresenter(this);
    }


    public void attachCallback(EmptyCallback callback) {

    }


    @Override
    public void onComplete() {

    }

    /**
     * A null type clears the selection without touching the view. A non-null type has its short
     * name shown; the fragment puts it into the bank name text and enables the site field.
     */
    @Override
    public void selectBankType(BankTypeBean type) {
        this.selectedType = type;
        if (type != null) {
            bindView.showSiteError(type.getShortName());
        }
    }

    /**
     * The site must be non-null. Its bank name goes to showLoadFailure, and the fragment writes it
     * into the site field. That edit fires the fragment's text watcher, which calls querySites
     * with the same name.
     */
    @Override
    public void selectBankSite(BankSiteBean site) {
        this.selectedSite=site;
        bindView.showLoadFailure(site.getBankName());
    }

    @Override
    public void querySites(int pageIndex, int pageSize, String key) {
        // Order of guards: no bank type means a warning and no request.
        if (this.selectedType == null) {
            bindView.showWarning("请输入正确的银行名称");
            return;
        }
        // Stops the re-query caused by selecting a site. Example: picking a site named "A" sets
        // the field to "A", the watcher calls querySites(1, 1000, "A"), and this returns. key must
        // be non-null.
        if (key.equals(selectedSite.getBankName())) {
            return;
        }
        bindView.showLoading(true);
        // The request carries the page index, the page size, the chosen type's English type and
        // the search text.
        BankSiteQueryBean sitesBean = new BankSiteQueryBean(pageIndex, pageSize, selectedType.getEnglishType(), key);
        String parameters = gson.toJson(sitesBean);
        CachedCashierService.getDefault().getPayResult(parameters, new PayResultCallback() {
            @Override
            public void onSuccess(JSONObject extra) {
                //显示网点列表的对话框
                ArrayList<BankSiteBean> sites = new ArrayList<>();
                try {
                    // Expects the list as a JSON array string under bankWorkstationListPage.list.
                    // If either key is missing, the exception is printed and the empty list is
                    // shown instead.
                    JSONObject dataObject = extra.getJSONObject("bankWorkstationListPage");
                    String listInfor = dataObject.getString("list");
                    sites = gson.fromJson(listInfor, new TypeToken<ArrayList<BankSiteBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is shown even when empty, so the site popup opens on every answer.
                bindView.showBankSites(sites);
                bindView.showLoading(false);
            }

            @Override
            public void onError(String errorMsg) {
                bindView.showError(errorMsg);
                bindView.showLoading(false);
            }
        });
    }

    /**
     * Loading stays shown until one of the two callbacks hides it.
     */
    @Override
    public void ensureBind(String phone, String code, String cardNum, String pwd, String openId, String orderCode) {
        bindView.showLoading(true);
        AgentPayBindEnsureBean ensureBean = new AgentPayBindEnsureBean(phone, code, cardNum, pwd);
        // Exactly one identifier is sent: a non-empty orderCode wins; otherwise openId is used,
        // even if null. Example: orderCode "" sends openId.
        if (TextUtils.isEmpty(orderCode)) {
            ensureBean.setOpenId(openId);
        } else {
            ensureBean.setOrderNo(orderCode);
        }
        String body = gson.toJson(ensureBean);
        CachedCashierService.getDefault().saveCardInfo(body, new CardInfoCallback() {
            @Override
            public void onSuccess(JSONObject extra) {
                bindView.showLoading(false);
                // On success the fragment's handler toasts success, sets the activity result to -1
                // and finishes it.
                bindView.onBankSitesEmpty();
            }

            @Override
            public void onError(String errorMsg) {
                bindView.showLoading(false);
                bindView.showError(errorMsg);
            }
        });

    }

    @Override
    public void applyBind(String userName, String bankCardNo, String idNo, String bankMobile, String openId, String orderCode) {
        // A site is required. Its bank code is checked here because the fragment validates only
        // the typed fields.
        if (TextUtils.isEmpty(selectedSite.getBankCode())) {
            bindView.showWarning("请选择银行网点");
            return;
        }
        bindView.showLoading(true);
        // The chosen site's bank code travels with the holder's name, card, ID number and phone.
        AgentPayBindApplyBean bindBean = new AgentPayBindApplyBean(userName, bankCardNo, idNo, bankMobile, selectedSite.getBankCode());
        if (TextUtils.isEmpty(orderCode)) {
            bindBean.setOpenId(openId);
        } else {
            bindBean.setOrderNo(orderCode);
        }
        String parameters = gson.toJson(bindBean);
        CachedCashierService.getDefault().getCardInfo(parameters, new CardInfoCallback() {
            @Override
            public void onSuccess(JSONObject extra) {
                bindView.showLoading(false);
                // On success the fragment stores the current time and starts its 120-second resend
                // countdown.
                bindView.onRefreshComplete();
            }

            @Override
            public void onError(String errorMsg) {
                bindView.showLoading(false);
                bindView.showError(errorMsg);
            }
        });
    }

    @Override
    public void loadBankTypes() {
        // Cached list: shown straight away, and synchronously, so the view's adapter must already
        // exist.
        if (this.bankTypes != null) {
            bindView.showBankTypes(bankTypes);
            return;
        }
        bindView.showLoading(true);
        CachedCashierService.getDefault().refreshCardList(new CardListRefreshCallback() {
            @Override
            public void onSuccess(JSONObject extra) {
                // Loading is hidden before parsing, so a parse failure still clears it.
                bindView.showLoading(false);
                ArrayList<BankTypeBean> cards = new ArrayList<>();
                try {
                    // If bankInfos is missing, bankTypes keeps its old value. On a first load that
                    // is null, null is shown, and the next call fetches again.
                    String bankCards = extra.getString("bankInfos");
                    bankTypes = gson.fromJson(bankCards, new TypeToken<ArrayList<BankTypeBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bindView.showBankTypes(bankTypes);
            }

            @Override
            public void onError(String errorMsg) {
                bindView.showError(errorMsg);
                bindView.showLoading(false);
            }
        });
    }


    /**
     * Tells the app how the withholding payment ended; the holder is cleared, so it hears it once.
     */
    private void reportPayResult(String resultCode, String resultMsg) {
        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
        if (null != holder.getAppInterface()) {
            // The result is tagged with the DS channel name.
            holder.getAppInterface().getPayResult(AppInterfaceHolder.buildResult(resultCode, resultMsg, PayChannel.DS.name()));
        }
        // Runs whether or not an app interface was registered.
        holder.clear();
    }

    @Override
    public void submitAgentPay(String orderCode, String payPwd, String cardNo) {
        // The three arguments fill the bean in order: order code, password, card number.
        AgentPayBean payBean = new AgentPayBean(orderCode, payPwd, cardNo);
        String params = gson.toJson(payBean);
        CachedCashierService.getDefault().pay(params, new PayActionCallback() {
            @Override
            public void onLoading() {
                // The service decides when loading starts, through onLoading.
                agentPayView.showLoading(true);
            }

            @Override
            public void onSuccess(JSONObject extra) {
                agentPayView.showLoading(false);
                // The app hears the result before the view is told of success.
                reportPayResult("9000", "支付成功");
                agentPayView.onPaySuccess();
            }

            @Override
            public void onError(String errorMsg) {
                // Errors are shown without reporting to the app, so the holder stays set.
                agentPayView.showLoading(false);
                agentPayView.showError(errorMsg);
            }

            @Override
            public void onWarning(String errorMsg) {
                // A warning is reported to the app as "9002" with the server message, which clears
                // the holder, and the view is told the payment failed.
                reportPayResult("9002", errorMsg);
                agentPayView.onPayFailed(errorMsg);
            }

            @Override
            public void onTooFast(String errorMsg) {
                // A payment sent too soon after the last one is only logged. The view is neither
                // updated nor unblocked.
                Log.i("PaySdk", "agentPay onPayInvalid " + errorMsg);
            }
        });
    }
}
