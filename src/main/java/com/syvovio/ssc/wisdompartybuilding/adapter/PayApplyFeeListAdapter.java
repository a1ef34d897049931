/*
 * Shows payment items with name, number, amount and a checkbox, using the BaseQuickAdapter
 * multi-item base with one registered row type. Each bind redraws the checkbox from the bean's
 * checked flag. Checkbox taps go to the adapter's child-click listener, so the owner must update
 * the bean and refresh the row for the new state to show.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.PayApplyBean;

import java.util.List;

public class PayApplyFeeListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private Context mContext;
    public static final int TYPE_LEVEL_0 = 0;

    public PayApplyFeeListAdapter(Context context,List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        addItemType(TYPE_LEVEL_0, R.layout.item_pay_apply_fee_list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()){
            case TYPE_LEVEL_0:
                // The cast assumes every item reporting type 0 is a PayApplyBean; any other
                // MultiItemEntity with that type throws ClassCastException here.
                final PayApplyBean lv0 = (PayApplyBean) item;
                    helper.setText(R.id.tv_name,lv0.getName())
                            .setText(R.id.number,lv0.getNumber())
                            .setText(R.id.money,lv0.getMoney());
                helper.setChecked(R.id.selected_chechbox,lv0.isChecked());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                helper.addOnClickListener(R.id.selected_chechbox);
                break;
        }
    }
}
