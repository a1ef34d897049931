package cn.com.elsatro.cashiersdk.util;

import android.text.TextUtils;

import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;

/**
 * The app's supportChannels travel through the cashier JSON and the screens' extras under one key;
 * a debit-only or credit-only quick pay there fixes the card type.
 */
public class CardTypeParser {

    public static final String KEY_SUPPORT_CHANNELS = "supportChannels";
    public static final String KEY_CHANNEL = KEY_SUPPORT_CHANNELS;
    public static final String CARD_TYPE_KEY = KEY_SUPPORT_CHANNELS;
    public static final String EXTRA_CARD_TYPE = KEY_SUPPORT_CHANNELS;
    public static final String KEY_APP_SCHEMA = "appSchema";

    /**
     * DBIT for QUICKDEBIT_PAY, CRDT for QUICKCREDIT_PAY, else null (any card).
     */
    public static PayCard.Type parse(String supportChannels) {
        if (TextUtils.isEmpty(supportChannels)) {
            return null;
        }
        if (supportChannels.contains(PayChannel.QUICKDEBIT_PAY.name())) {
            return PayCard.Type.DBIT;
        }
        if (supportChannels.contains(PayChannel.QUICKCREDIT_PAY.name())) {
            return PayCard.Type.CRDT;
        }
        return null;
    }

    public static PayCard.Type parseCardType(String supportChannels) {
        return parse(supportChannels);
    }
}
