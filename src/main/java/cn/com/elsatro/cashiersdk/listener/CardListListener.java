/*
 * Callback that delivers a loaded list of payment cards, extending BaseCallback.
 */
package cn.com.elsatro.cashiersdk.listener;

import cn.com.elsatro.cashiersdk.data.entity.PayCard;

import java.util.List;

public interface CardListListener extends BaseCallback{
    /**
     * 卡列表获取回调
     */
    void onCardsLoaded(List<PayCard> cardList);
}
