package cn.com.elsatro.cashiersdk.listener;

/**
 * Called after the user picks one card; quickCardId is that card's quick-pay id.
 */
public interface CardSelectListener extends BaseCallback{
    /**
     * 选择了一张卡后回调
     * @param quickCardId 快捷id,
     */
    void onCardSelected(String quickCardId);
}
