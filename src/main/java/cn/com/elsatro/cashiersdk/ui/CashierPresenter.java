/*
 * Actions the cashier view passes to its presenter: card type and card choices, confirm, cancel
 * and countdown end. It also gives access to the launching Intent's extras, which the fragment
 * hands to PayChannelView. CashierFragment calls these from its listeners, from onActivityResult
 * and from its timer.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.com.elsatro.cashiersdk.Listener;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;

interface CashierPresenter extends Listener {

    /**
     * Presenter 接收页面返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Presenter 接收选中的支付卡
     */
    public void onCardSelected(PayCard cardType);

    /**
     * Presenter 加载可支付的类型
     */
    public void loadCards(String memberId);

    /**
     * Presenter 订单倒计时结束时调用
     */
    public void onAddCardClicked();

    /**
     * Presenter 获取传输的bundle
     */
    public Bundle getIntentExtras();

    /**
     * Presenter 点击确定
     */
    public void onConfirmClicked();

    /**
     * Presenter 选择卡类型
     */
    public void onCardTypeSelected(String cardType);

    /**
     * Presenter 取消支付
     */
    public void onBackPressed();

    public void onViewReady();
}
