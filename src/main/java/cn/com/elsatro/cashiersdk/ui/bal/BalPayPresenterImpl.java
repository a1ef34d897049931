/*
 * Presenter for balance payment that formats amounts for display and submits the password. The
 * constructor registers it with the view. setPayParams must then be called before onComplete or
 * submitPassword, because both read payBean. submitPassword derives a value from the password and
 * custId and stores it in the bean. It then serialises the bean to JSON without custId and balance
 * and sends it through CachedCashierService. A success is reported both to the host through
 * AppInterfaceHolder and to the view.
 */
package cn.com.elsatro.cashiersdk.ui.bal;

import cn.com.elsatro.cashiersdk.AppInterfaceHolder;
import cn.com.elsatro.cashiersdk.data.entity.BalPayBean;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.listener.CachedCashierService;
import cn.com.elsatro.cashiersdk.listener.CashierApi;
import cn.com.elsatro.cashiersdk.util.CryptoUtil;
import cn.com.elsatro.cashiersdk.util.JsonUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class BalPayPresenterImpl implements BalPresenter {

    BalPayView view;

    BalPayBean payBean;

    Gson gson;

    public BalPayPresenterImpl(BalPayView view) {
        this.view = view;
        view.setPresenter(this);
        gson = new Gson();
    }

    /**
     * Sends a "9000" success result for the BALANCE_PAY channel to the host, if one is set. The
     * holder is cleared either way.
     */
    private void reportPayResult() {
        String result = AppInterfaceHolder.buildResult("9000", "支付成功", PayChannel.BALANCE_PAY.name());
        AppInterfaceHolder holder = AppInterfaceHolder.getInstance();
        if (null != holder.getAppInterface()) {
            holder.getAppInterface().getPayResult(result);
        }
        holder.clear();
    }

    @Override
    public void onComplete() {
        // Amounts are divided by 100 and kept to two decimals: a balance of 12345 becomes 123.45,
        // and 1234.5 becomes 12.345, which HALF_DOWN rounds to 12.34. Division by 100 always has
        // an exact result, so divide needs no MathContext.
        double dv = new BigDecimal(payBean.balance).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        // The "0.00" pattern always prints two decimals: 5 becomes "¥ 0.05" and 0 becomes "¥
        // 0.00".
        String balanceStr = String.format("¥ %s", new DecimalFormat("0.00").format(dv));

        view.showBalance(balanceStr);

        dv = new BigDecimal(payBean.payInfo.amount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        String amount = String.format("¥ %s", new DecimalFormat("0.00").format(dv));

        view.showConfirmAmount(amount);

    }

    @Override
    public void submitPassword(String password) {
        // The digest is applied twice: first to the password, then to that digest joined with
        // custId, so the stored value depends on both.
        String psw = CryptoUtil.digest(password);

        String rp = CryptoUtil.digest(psw + payBean.custId);
        // The result is written into the bean itself, so it is serialised with every other field
        // on the next line.
        payBean.reservse.value = rp;
        JSONObject jsonBeanAsString = JsonUtils.toJsonObject(gson.toJson(payBean));

        // custId and balance are removed only from the JSON request; the bean still holds them.
        jsonBeanAsString.remove("custId");
        jsonBeanAsString.remove("balance");

        String jsonStr = jsonBeanAsString.toString();

        // The loading dialog is shown before the request, and both callbacks hide it before doing
        // anything else.
        view.showLoading(true);

        CachedCashierService.getDefault().requestJson(jsonStr, new CashierApi.JsonCallback() {
            @Override
            public void onError(String msg) {
                view.showLoading(false);

                view.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject json) {
                view.showLoading(false);
                // The host is notified and the holder cleared before the view finishes the
                // activity.
                reportPayResult();
                view.onPaySuccess();
            }
        });

    }

    @Override
    public void setPayParams(BalPayBean payBean) {
        this.payBean = payBean;
    }
}
