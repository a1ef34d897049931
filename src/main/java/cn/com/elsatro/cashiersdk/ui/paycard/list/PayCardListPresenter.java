/*
 * Actions the pay card list screen asks of its presenter: set the order and channel, bind a new
 * card, and reload the cards.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.list;

import cn.com.elsatro.cashiersdk.Listener;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;

/**
 * 支付卡列表
 */

public interface PayCardListPresenter extends Listener {
    void setOrderInfo(OrderInfo orderInfo);

    void setPayChannel(String channel);

    void bindNewCard();

    void refreshCards();
}
