/*
 * Binds a two-level expandable list of pending payments. Level-0 rows show a name, number, amount
 * and checkbox; tapping one expands or collapses the rows beneath it. Level-1 rows show a
 * description, status and amount. The flag set through isHideCheckBox is read at bind time, so it
 * only affects rows bound after it is set.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.InsteadPayBeanLevel0;
import com.syvovio.ssc.wisdompartybuilding.entity.InsteadPayBeanLevel1;

import java.util.List;

/**
 * 待党费缴纳
 */
public class WaitingPayExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type codes. Each entity's item type must equal one of these, because the constructor's
     * addItemType calls map each code to a layout and convert switches on it.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * When true, convert hides the checkbox on parent rows and the placeholder view on child rows;
     * it is false by default.
     */
    private boolean isHideCheckBox = false;
    private Context mContext;

    public WaitingPayExpandAdapter(Context mContext, List<MultiItemEntity> data) {
        super(data);
        this.mContext = mContext;
        addItemType(TYPE_LEVEL_0, R.layout.item_waiting_pay_list);
        addItemType(TYPE_LEVEL_1, R.layout.item_waiting_pay_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        // An item of any other view type matches no case and is left unbound.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final InsteadPayBeanLevel0 lv0 = (InsteadPayBeanLevel0) item;

                holder.setText(R.id.tv_name, lv0.getName())
                        .setText(R.id.number, lv0.getNumber())
                        .setText(R.id.money, String.valueOf(lv0.getMoney()));


                holder.setChecked(R.id.selected_chechbox, lv0.isChecked());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, because
                        // expanding or collapsing earlier groups shifts the rows below them.
                        int pos = holder.getAdapterPosition();
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }

                    }
                });
                // A tap on the checkbox goes to the adapter's item-child click listener rather
                // than to the row's expand toggle.
                holder.addOnClickListener(R.id.selected_chechbox);
                if (isHideCheckBox) {
                    holder.setGone(R.id.selected_chechbox, false);
                }
                break;
            case TYPE_LEVEL_1:
                if (isHideCheckBox) {
                    holder.setGone(R.id.holder_view, false);
                }
                final InsteadPayBeanLevel1 level = (InsteadPayBeanLevel1) item;
                // A position of -1 marks a row drawn in hint colors on the background color and
                // then set to GONE. Any other value gives a visible row with gray text on white.
                if (level.getPosition() == -1) {
                    holder.setTextColor(R.id.describe, mContext.getResources().getColor(R.color.color_hint))
                            .setTextColor(R.id.status, mContext.getResources().getColor(R.color.color_hint))
                            .setTextColor(R.id.money, mContext.getResources().getColor(R.color.color_hint));
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.background));
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.setTextColor(R.id.describe, mContext.getResources().getColor(R.color.gray_656d7f))
                            .setTextColor(R.id.status, mContext.getResources().getColor(R.color.gray_656d7f))
                            .setTextColor(R.id.money, mContext.getResources().getColor(R.color.gray_656d7f));
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.describe, level.getDescribe())
                        .setText(R.id.status, level.getStatus())
                        .setText(R.id.money, level.getMoney());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("LH", "pos:" + holder.getAdapterPosition());
                    }
                });
                break;
        }
    }

    public void isHideCheckBox(boolean isHideCheckBox) {
        this.isHideCheckBox = isHideCheckBox;
    }
}
