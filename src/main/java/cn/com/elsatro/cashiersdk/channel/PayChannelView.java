/*
 * Builds a vertical, single-choice list of payment channel rows from ItemModule entries. Each
 * row's layout depends on its item type, and card rows show card details taken from the OrderInfo
 * stored in the arguments bundle. Each row's select image is tagged with its item type. The first
 * row is preselected, and every selection is reported to the MessageView listener through
 * showMessage. Card rows open list or binding activities through the fragment for a result. The
 * card text view bound last is kept so that setCardText and setCardEnabled can update it later.
 */
package cn.com.elsatro.cashiersdk.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.ItemModule;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.PayChannel;
import cn.com.elsatro.cashiersdk.ui.MessageView;
import cn.com.elsatro.cashiersdk.ui.paycard.agentpay.BindAgentpayCardActivity;
import cn.com.elsatro.cashiersdk.ui.paycard.list.PayCardListActivity;
import cn.com.elsatro.cashiersdk.util.CardTypeParser;
import cn.com.elsatro.cashiersdk.util.DensityUtil;
import cn.com.elsatro.cashiersdk.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PayChannelView {
    Fragment fragment;
    Context context;

    /**
     * Shared by all card rows; if several card-type rows are built, the last one bound wins.
     */
    TextView cardInfoView;
    /**
     * One grayscale filter reused for the icon and select image of every disabled row.
     */
    ColorMatrixColorFilter grayFilter;
    /**
     * Expected to hold the OrderInfo under "tran_in_param" and a card type string under
     * CardTypeParser.CARD_TYPE_KEY; the whole bundle is also forwarded to the card list activity.
     */
    Bundle arguments;

    public PayChannelView(Context context, Fragment fragment, Bundle arguments) {
        this.context = context;
        this.fragment = fragment;
        this.arguments = arguments;
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour, so filtered images render in grey.
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    public View buildChannelView(List<ItemModule> channels) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.color.transparent);
        List<ImageView> buttons = new ArrayList<>();

        // Item types are matched against enum names as strings; any type not listed falls through
        // to the plain channel layout.
        for (final ItemModule channel : channels) {
            View view;
            if (TextUtils.equals(channel.getItemType(), PayChannel.QUICK_PAY.name())) {
                view = LayoutInflater.from(context).inflate(R.layout.ch_item_pay_channel_and_card, linearLayout, false);
                TextView tvCardInfo = view.findViewById(R.id.tv_pay_card);
                bindQuickCard(tvCardInfo);
            } else if (TextUtils.equals(channel.getItemType(), PayChannel.DS.name())) {
                view = LayoutInflater.from(context).inflate(R.layout.ch_item_pay_channel_and_card, linearLayout, false);
                TextView tvAgentPay = view.findViewById(R.id.tv_agent_pay);
                tvAgentPay.setVisibility(View.VISIBLE);
                bindWithholdCard(view);
            } else if (TextUtils.equals(channel.getItemType(), PayChannel.BALANCE_PAY.name())) {
                view = LayoutInflater.from(context).inflate(R.layout.ch_item_pay_channel_bal, linearLayout, false);
                TextView tvChannelTitle = view.findViewById(R.id.tv_pay_channel_title);
                tvChannelTitle.setText(TextFormatUtils.format(channel.getTitle()));
                // A disabled balance row gets a muted title and reveals the subtitle text that the
                // layout already holds.
                if (!channel.enabled) {
                    tvChannelTitle.setTextColor(ContextCompat.getColor(tvChannelTitle.getContext(), R.color.ch_describeText));
                    TextView tvSubTitle = view.findViewById(R.id.tv_pay_channel_subtitle);
                    tvSubTitle.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(channel.getItemType(), PayChannel.DECP_QUICK_PAY.name())) {
                view = LayoutInflater.from(context).inflate(R.layout.ch_item_pay_channel_sz, linearLayout, false);
                TextView tvCardInfo = view.findViewById(R.id.tv_pay_card);
                TextView tvAgent = view.findViewById(R.id.tv_agent_pay);
                tvAgent.setText(channel.getTitle());
                tvAgent.setVisibility(View.VISIBLE);
                bindWalletCard(tvCardInfo);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.ch_item_pay_channel, linearLayout, false);
                TextView tvChannelTitle = view.findViewById(R.id.tv_pay_channel_title);
                tvChannelTitle.setText(TextFormatUtils.format(channel.getTitle()));
            }

            // Every layout used above must provide these ids; only the third market-info view is
            // optional and is null-checked.
            ImageView ivChannelIcon = view.findViewById(R.id.icon_pay_channel);
            ImageView ivSelect = view.findViewById(R.id.btn_select);
            TextView tvPayChannelMarketInfo = view.findViewById(R.id.tv_pay_channel_market_info);
            TextView tvPayChannelMarketInfo2 = view.findViewById(R.id.tv_pay_channel_market_info2);
            TextView tvPayChannelMarketInfo3 = view.findViewById(R.id.tv_pay_channel_market_info3);

            ivChannelIcon.setImageResource(channel.getIconId());
            // The item type tag identifies the row both in listener messages and when the click
            // handler matches rows.
            ivSelect.setTag(channel.getItemType());

            // Disabled rows are grayed and set to 30% opacity, and their select image is disabled
            // so it does not react to taps.
            if (!channel.enabled) {
                ivSelect.setEnabled(false);
                ivSelect.setColorFilter(grayFilter);
                ivSelect.setAlpha(0.3f);
                ivChannelIcon.setColorFilter(grayFilter);
                ivChannelIcon.setAlpha(0.3f);
            }

            // The first sale entry goes to the first view, and the second goes to the third view
            // when the layout has it. For ["a","b"], info shows "a" and info3 shows "b"; any
            // further entries are ignored. The second view is made visible but never given text
            // here.
            if (channel.getSaleInfo() == null || channel.getSaleInfo().length == 0) {
                tvPayChannelMarketInfo.setVisibility(View.GONE);
                tvPayChannelMarketInfo2.setVisibility(View.GONE);
                if (tvPayChannelMarketInfo3 != null) {
                    tvPayChannelMarketInfo3.setVisibility(View.GONE);
                }
            } else {
                tvPayChannelMarketInfo.setVisibility(View.VISIBLE);
                tvPayChannelMarketInfo.setText(channel.getSaleInfo()[0]);
                tvPayChannelMarketInfo2.setVisibility(View.VISIBLE);

                if (channel.getSaleInfo().length > 1 && tvPayChannelMarketInfo3 != null) {
                    tvPayChannelMarketInfo3.setVisibility(View.VISIBLE);
                    tvPayChannelMarketInfo3.setText(channel.getSaleInfo()[1]);
                }
            }

            buttons.add(ivSelect);
            linearLayout.addView(view);
        }

        if (buttons.size() > 0) {
            final ImageView firstBtn = buttons.get(0);
            // Runs later on the UI thread and reads listener at run time, so a listener set right
            // after this method returns is still notified. The first row is selected even if it is
            // disabled.
            firstBtn.post(new Runnable() {
                @Override
                public void run() {
                    firstBtn.setSelected(true);
                    if (listener == null) return;
                    listener.showMessage(String.valueOf(firstBtn.getTag()));
                }
            });
        }

        for (ImageView btn: buttons) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    // Rows whose tag equals the clicked tag keep their state, so duplicate item
                    // types can stay selected together.
                    for (ImageView tmp : buttons) {
                        if (v.getTag().equals(tmp.getTag())) continue;
                        tmp.setSelected(false);
                    }
                    if (listener == null) return;
                    listener.showMessage(String.valueOf(v.getTag()));
                }
            });
        }
        return linearLayout;
    }

    private void bindWalletCard(final TextView cardInfo) {
        this.cardInfoView = cardInfo;
        String displayCardInfo = getWalletCardInfo();
        // A null or empty result leaves the text that comes from the layout.
        if(!TextUtils.isEmpty(displayCardInfo)){
            cardInfo.setText(displayCardInfo);
        }
        // A 20dp right-aligned icon is drawn as the end compound drawable of the card text.
        Bitmap bitmap = DensityUtil.createTextIcon(context, DensityUtil.dp2px(context, 20), ContextCompat.getColor(cardInfo.getContext(), R.color.ch_secondDegreeText), DensityUtil.Alignment.RIGHT);
        cardInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(context.getResources(), bitmap), null);
        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayCardListActivity.class);
                // Wallet and quick card lists both use request code 100 and forward all arguments;
                // only the tran_in_type extra differs (103 here, 100 for quick cards).
                intent.putExtra("tran_in_type", 103);
                intent.putExtras(arguments);
                fragment.startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Returns the short info of the first wallet card, or null when the order or its wallet list
     * is missing or empty.
     */
    private String getWalletCardInfo() {
        OrderInfo orderInfo = (OrderInfo) arguments.getSerializable("tran_in_param");
        CardTypeParser.parseCardType(arguments.getString(CardTypeParser.CARD_TYPE_KEY));

        if (orderInfo == null || orderInfo.walletInfos == null || orderInfo.walletInfos.size() <= 0) return null;
        for (PayCard quickInfo : orderInfo.walletInfos) return quickInfo.shortInfo();

        return null;
    }

    private void bindQuickCard(final TextView cardInfo) {
        this.cardInfoView = cardInfo;
        String displayCardInfo = getQuickCardInfo();
        if(!TextUtils.isEmpty(displayCardInfo)){
            cardInfo.setText(displayCardInfo);
        }
        Bitmap bitmap = DensityUtil.createTextIcon(context, DensityUtil.dp2px(context, 20), ContextCompat.getColor(cardInfo.getContext(), R.color.ch_secondDegreeText), DensityUtil.Alignment.RIGHT);
        cardInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(context.getResources(), bitmap), null);
        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayCardListActivity.class);
                intent.putExtra("tran_in_type", 100);
                intent.putExtras(arguments);
                fragment.startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Picks the first quick card whose type matches the preferred type from the bundle, comparing
     * case-insensitively. For cards [CRDT, DBIT] with preference DBIT, the CRDT card is skipped
     * and the DBIT card's info is returned. If no card matches the preference, the result is null.
     */
    private String getQuickCardInfo() {
        OrderInfo orderInfo = (OrderInfo) arguments.getSerializable("tran_in_param");
        PayCard.Type preferCard = CardTypeParser.parseCardType(arguments.getString(CardTypeParser.CARD_TYPE_KEY));

        if (orderInfo == null || orderInfo.quickInfos == null || orderInfo.quickInfos.size() <= 0) return null;
        for (PayCard quickInfo : orderInfo.quickInfos) {
            if (preferCard == PayCard.Type.DBIT) {
                if (!quickInfo.cardType.equalsIgnoreCase(PayCard.Type.DBIT.name())) continue;
                return quickInfo.shortInfo();
            } else if (preferCard == PayCard.Type.CRDT) {
                if (!quickInfo.cardType.equalsIgnoreCase(PayCard.Type.CRDT.name())) continue;
                return quickInfo.shortInfo();
            } else if (preferCard == PayCard.Type.WALLET) {
                if (!quickInfo.cardType.equalsIgnoreCase(PayCard.Type.WALLET.name())) continue;
                return quickInfo.shortInfo();
            }
            // Reached only when the preference is none of DBIT, CRDT or WALLET (for example null),
            // so the first card is returned.
            return quickInfo.shortInfo();
        }
        return null;
    }

    private void bindWithholdCard(View itemLayout) {
        TextView tvCardInfo = itemLayout.findViewById(R.id.tv_pay_card);
        cardInfoView = tvCardInfo;
        OrderInfo orderInfo = (OrderInfo) arguments.getSerializable("tran_in_param");
        // With no withholding card, the row shows a prompt and opens the binding screen with
        // request code 101. It passes preOrderNo only when an order exists and does not forward
        // the arguments bundle.
        if (orderInfo == null || orderInfo.withholdInfos == null || orderInfo.withholdInfos.size() <= 0) {
            tvCardInfo.setText("请添加代扣卡");
            tvCardInfo.setEnabled(true);
            tvCardInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BindAgentpayCardActivity.class);
                    if (orderInfo != null) {
                        intent.putExtra("tran_in_ordercode", orderInfo.preOrderNo);
                    }
                    intent.putExtra("tran_in_type", 100);
                    fragment.startActivityForResult(intent, 101);
                }
            });
        } else {
            // With a bound card, the first one is shown and the view is disabled, so it has no
            // click action.
            tvCardInfo.setText(orderInfo.withholdInfos.get(0).shortInfo());
            tvCardInfo.setEnabled(false);
        }
    }

    /**
     * Receives the item type tag of the row that becomes selected.
     */
    MessageView listener;

    public void setListener(MessageView listener) {
        this.listener = listener;
    }

    /**
     * Relies on cardInfoView, which is set only once a QUICK_PAY, DS or DECP_QUICK_PAY row has
     * been built.
     */
    public void setCardText(String text) {
        cardInfoView.setText(text);
    }

    public void setCardEnabled(boolean enabled) {
        // Does nothing when no card row has been built.
        if (cardInfoView != null) {
            cardInfoView.setEnabled(enabled);
        }
    }
}
