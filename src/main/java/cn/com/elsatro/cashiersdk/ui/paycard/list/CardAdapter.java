/*
 * RecyclerView adapter that shows pay cards as rows of ch_item_pay_card. Each row is tinted with
 * its bank's color and shows the bank icon, bank name, card type and card number, each formatted
 * by TextFormatUtils. A tap on a row hands that row's card to the registered listener. The whole
 * list is replaced through setCards, which copies the input, so later edits to the caller's list
 * do not reach the adapter.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.list;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.Bank;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.util.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 until setCards is called.
     */
    List<PayCard> cards = new ArrayList<>();
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(PayCard card);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CardViewHolder.
        CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.bind(cards.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_item_pay_card, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * Copies the cards into a new list, then redraws every row, because notifyDataSetChanged gives
     * no per-item diff.
     */
    public void setCards(List<PayCard> cards) {
        List<PayCard> list = new ArrayList<>();
        list.addAll(cards);
        this.cards = list;
        notifyDataSetChanged();
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView bankIcon;
        TextView bankName;
        TextView cardType;
        TextView cardNum;
        View root;

        public CardViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            root = itemView;
            bankIcon = itemView.findViewById(R.id.iv_bank_icon);
            bankName = itemView.findViewById(R.id.tv_bank_name);
            cardType = itemView.findViewById(R.id.tv_card_type);
            cardNum = itemView.findViewById(R.id.tv_card_num);
        }

        public void bind(final PayCard card) {
            // mutate() gives this row its own drawable state before recoloring. Without it, the
            // color change could spread to other views sharing the same background. The cast
            // assumes the item layout's background is a GradientDrawable.
            GradientDrawable gradientDrawable = (GradientDrawable) root.getBackground().mutate();
            gradientDrawable.setColor(Bank.getColor(card.bankType));
            root.setBackground(gradientDrawable);
            bankIcon.setImageResource(Bank.getIconResId(card.bankType));
            bankName.setText(TextFormatUtils.format(Bank.getCnName(card.bankType)));
            cardType.setText(TextFormatUtils.format(PayCard.Type.getCnName(card.cardType)));
            cardNum.setText(TextFormatUtils.format(card.showCardNum()));
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after rows are bound.
                    // While it is null, taps are ignored.
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClick(card);
                }
            });
        }
    }
}
