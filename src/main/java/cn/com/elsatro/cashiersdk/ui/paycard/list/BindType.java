package cn.com.elsatro.cashiersdk.ui.paycard.list;

/**
 * How a new card is bound: on the SDK's own form (PLATFORM) or on the channel's web page
 * (CHANNEL).
 */
public enum BindType {
    PLATFORM,
    CHANNEL
}
