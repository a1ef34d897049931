/*
 * Calls a presenter makes on the cashier screen: set the amount, order number, confirm button
 * state and text, show pay channels and their selection, loading, messages and the countdown, and
 * open the bind card, agentpay and balance pay screens. CashierFragment implements it. Its
 * navigation methods start screens for result, so outcomes come back through the fragment's
 * onActivityResult rather than through return values.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.os.Bundle;

import cn.com.elsatro.cashiersdk.ResultCallback;
import cn.com.elsatro.cashiersdk.data.entity.BalPayBean;
import cn.com.elsatro.cashiersdk.data.entity.ItemModule;

import java.util.List;

interface CashierView extends ResultCallback<CashierPresenter> {

    /**
     * CashierView 设置账单金额
     */
    public void setAmount(String amount);

    /**
     * CashierView 设置支付渠道
     */
    public void showPayChannels(List<ItemModule> payChannels);

    /**
     * CashierView 设置按键是否可点击
     */
    public void setConfirmEnabled(boolean isEnable);

    /**
     * CashierView 显示或隐藏加载框
     */
    public void showLoading(boolean isShowing);

    /**
     * CashierView 点击按键的文字
     */
    public void setConfirmText(String text);

    /**
     * CashierView 设置支付渠道的可点击
     */
    public void setChannelsEnabled(boolean enabled);

    /**
     * CashierView 选中对应的支付渠道
     */
    public void selectChannel(String extraArgs);

    /**
     * CashierView 设置支付渠道订单号
     */
    public void setOrderNum(String orderNo);

    /**
     * CashierView 支付页面弹出信息
     */
    public void showMessageDialog(String message);

    /**
     * CashierView 显示倒计时
     */
    public void showCountdown(long expireTime);

    /**
     * CashierView 跳转到代扣页面
     */
    public void navigateToBindAgentpay(Bundle bundle);

    /**
     * CashierView 跳转到绑定支付卡页面
     */
    public void navigateToBindCard(Bundle bundle);

    /**
     * CashierView 跳转到余额支付
     */
    public void navigateToBalPay(BalPayBean balPayBean);

}
