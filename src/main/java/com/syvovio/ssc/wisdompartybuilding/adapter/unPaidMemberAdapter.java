/*
 * Shows a plain list of member names, one string per row, in the layout passed to the constructor.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;

import java.util.List;

/**
 * 未缴纳人员的人员列表
 */
public class unPaidMemberAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public unPaidMemberAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each string is written unchanged into the row's name text view.
        helper.setText(R.id.name, item);
    }
}
