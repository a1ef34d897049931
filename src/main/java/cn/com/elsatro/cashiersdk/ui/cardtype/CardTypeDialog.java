/*
 * Dialog fragment that lists every PayCard.Type for the user to pick. onCreateView reads the
 * current choice from the arguments. setupViews then builds one CardTypeItem per enum value,
 * checks the one that matches and gives the list to the inner adapter. Tapping a row passes its
 * type to the listener set through setOnTypeSelectedListener and closes the dialog; the close
 * button only dismisses it. The caller must supply arguments, because getArguments is read without
 * a null check.
 */
package cn.com.elsatro.cashiersdk.ui.cardtype;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;

import java.util.ArrayList;
import java.util.List;

public class CardTypeDialog extends DialogFragment {

    /**
     * Stays null when the arguments hold no "tran_selected_type" entry; no row is then checked.
     */
    PayCard.Type selectedType = null;

    CardTypeSelectListener listener;

    ImageView closeButton;

    RecyclerView typeList;

    TypeAdapter adapter;

    /**
     * Pairs a card type with whether its row shows as selected. A new set of these is built each
     * time setupViews runs.
     */
    private class CardTypeItem {

        PayCard.Type type;

        boolean checked;
    }

    private class TypeAdapter extends RecyclerView.Adapter {

        List<CardTypeItem> items = new ArrayList<>();

        /**
         * The adapter keeps its own list: it clears it and copies the given items in, so the
         * caller's list is not held.
         */
        public void setItems(List<CardTypeItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class TypeViewHolder extends RecyclerView.ViewHolder {

            View itemView;

            ImageView iconView;

            ImageView checkedView;

            TextView nameView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;

                iconView = itemView.findViewById(R.id.iv_pct_icon);
                checkedView = itemView.findViewById(R.id.iv_pct_checked);

                nameView = itemView.findViewById(R.id.tv_pct_name);
            }

            public void bind(CardTypeItem item) {
                nameView.setText(item.type.cnName);

                // Both the icon and the tick view follow the item's checked flag through their
                // selected state. How that looks depends on the layout's drawables.
                iconView.setSelected(item.checked);
                checkedView.setSelected(item.checked);

                // The click listener is replaced on every bind, so a recycled row reports the item
                // it currently shows, not an earlier one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap neither reports the type nor closes the
                        // dialog.
                        if (listener != null) {
                            listener.onTypeSelected(item.type);
                            dismiss();
                        }
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder creates only TypeViewHolder, so this cast holds for every row.
            TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
            typeViewHolder.bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_item_pay_card_type, parent, false);

            return new TypeViewHolder(view);
        }
    }

    public interface CardTypeSelectListener {

        void onTypeSelected(PayCard.Type type);
    }

    private void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        typeList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TypeAdapter();
        typeList.setAdapter(adapter);

        List<CardTypeItem> items = new ArrayList<>();
        // Rows appear in the enum's declaration order.
        for (PayCard.Type type : PayCard.Type.values()) {
            CardTypeItem item = new CardTypeItem();
            item.type = type;

            // Enum values are compared by identity, so at most one row is checked, and none when
            // selectedType is null.
            if (selectedType != null && selectedType == type) {
                item.checked = true;
            }

            items.add(item);
        }

        adapter.setItems(items);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getContext();

        // The dialog gets the CleanDialog style; the view returned by onCreateView becomes its
        // content.
        return new Dialog(ctx, R.style.CleanDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_card_type_list, container, false);

        closeButton = view.findViewById(R.id.spk_delete_btn);
        typeList = view.findViewById(R.id.rv_pay_card_type_list);

        // A missing key yields null here, meaning nothing is preselected. Missing arguments as a
        // whole throw.
        selectedType = (PayCard.Type) getArguments().getSerializable("tran_selected_type");

        // setupViews needs closeButton and typeList, so it must run after both views are found.
        setupViews();
        return view;
    }

    /**
     * The listener is read only when a row is tapped, so it can be set at any time before the user
     * taps.
     */
    public void setOnTypeSelectedListener(CardTypeSelectListener listener) {
        this.listener = listener;
    }
}
