package cn.com.elsatro.cashiersdk.data.entity;

import cn.com.elsatro.cashiersdk.R;

/**
 * The pay channels the cashier shows; the constant name is the channel name the service uses.
 */
public enum PayChannel {
    QUICK_PAY("银行卡快捷支付", R.drawable.ch_channel_quick_pay),
    QUICKDEBIT_PAY("储蓄卡快捷支付", R.drawable.ch_channel_quick_pay),
    QUICKCREDIT_PAY("信用卡快捷支付", R.drawable.ch_channel_quick_pay),
    DS("代扣支付", R.drawable.ch_channel_ds),
    BALANCE_PAY("余额支付", R.drawable.ch_channel_balance),
    DECP_QUICK_PAY("数字人民币", R.drawable.ch_channel_decp),
    ALIPAY("支付宝", R.drawable.ch_channel_alipay),
    WEPAY("微信支付", R.drawable.ch_channel_wepay),
    BOCOM("数字人民币APP", R.drawable.ch_channel_decp);

    public String cnName;
    public int iconResId;

    PayChannel(String cnName, int iconResId) {
        this.cnName = cnName;
        this.iconResId = iconResId;
    }

    /**
     * Null for a channel the cashier doesn't know.
     */
    public static PayChannel getPc(String name) {
        for (PayChannel channel : values()) {
            if (channel.name().equals(name)) {
                return channel;
            }
        }
        return null;
    }
}
