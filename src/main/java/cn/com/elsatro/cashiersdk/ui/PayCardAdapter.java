/*
 * Shows pay cards in a RecyclerView, one item per card with bank colour, icon, bank name, card
 * type, display number and bind type. setCards copies the given list and rebinds every item, so
 * later changes to the caller's list stay unseen until setCards runs again. Each bound item
 * reports clicks with its card and long presses with its bind-time position to the registered
 * listeners.
 */
package cn.com.elsatro.cashiersdk.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.Bank;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PayCardAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 and no items show before the first setCards.
     */
    List<PayCard> cards = new ArrayList<>();

    public interface OnCardClickListener {
        void onCardClick(PayCard card);
    }

    public interface OnCardLongClickListener {
        /**
         * The return value becomes the View's long-click result; true consumes the press.
         */
        boolean onCardLongClick(View v, int position);
    }

    OnCardClickListener onCardClickListener;
    OnCardLongClickListener onCardLongClickListener;

    public void setOnCardLongClickListener(OnCardLongClickListener onCardLongClickListener) {
        this.onCardLongClickListener = onCardLongClickListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardHolder = (CardViewHolder) holder;
        PayCard card = cards.get(position);
        cardHolder.bind(card, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ch_item_cashier_card, parent, false);
        return new CardViewHolder(cardView);
    }


    /**
     * Copies into a new list so the caller can keep changing its own, and a null argument throws
     * from addAll. notifyDataSetChanged rebinds every row, which refreshes the position each row
     * captured in bind.
     */
    public void setCards(List<PayCard> cards) {
        List<PayCard> newCards = new ArrayList<>();
        newCards.addAll(cards);
        this.cards = newCards;
        notifyDataSetChanged();
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {

        View cardView;
        ImageView bankIcon;
        TextView bankName;
        TextView cardType;
        TextView cardNum;
        TextView bindType;

        public CardViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            cardView = itemView;
            bankIcon = (ImageView) itemView.findViewById(R.id.iv_bank_icon);
            bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            cardType = (TextView) itemView.findViewById(R.id.tv_card_type);
            cardNum = (TextView) itemView.findViewById(R.id.tv_card_num);
            bindType = (TextView)itemView.findViewById(R.id.tv_card_bindtype);
        }

        public void bind(final PayCard card, final int position) {
            // mutate gives this item's background its own state, so setting the colour does not
            // change other items that share the drawable. The layout's background must be a
            // GradientDrawable for the cast to succeed.
            GradientDrawable cardBg = (GradientDrawable) cardView.getBackground().mutate();
            cardBg.setColor(Bank.getColor(card.bankType));
            cardView.setBackground(cardBg);

            bankIcon.setImageResource(Bank.getIconResId(card.bankType));
            bankName.setText(TextFormatUtils.format(Bank.getCnName(card.bankType)));
            cardType.setText(TextFormatUtils.format(PayCard.Type.getCnName(card.cardType)));
            cardNum.setText(TextFormatUtils.format(card.showCardNum()));
            bindType.setText(TextFormatUtils.format(PayCard.BindType.getCnName(card.bindType)));

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while no click listener is set.
                    if (null == onCardClickListener) {
                        return;
                    }
                    onCardClickListener.onCardClick(card);
                }
            });
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null == onCardLongClickListener) {
                        // With no long-click listener the press is still consumed.
                        return true;
                    }
                    // position is the index at bind time. It stays correct because the list only
                    // changes through setCards, which rebinds every item.
                    return onCardLongClickListener.onCardLongClick(v, position);
                }
            });
        }
    }
}
