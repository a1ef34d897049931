/*
 * BaseQuickAdapter inflates layoutResId for each row and calls convert with that row's
 * PayGatherBean.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.PayGatherBean;

import java.util.List;

/**
 * 党费缴费明细: one member's month a row, the declared fee, what was paid and when.
 */
public class DetailsPayAdapter extends BaseQuickAdapter<PayGatherBean, BaseViewHolder> {

    /**
     * The row layout must contain the ids name, standard_fee, total_fee and date that convert
     * writes to.
     */
    public DetailsPayAdapter(int layoutResId, List<PayGatherBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayGatherBean item) {
        // The fee values are concatenated as they are, e.g. "应交：￥50", with no rounding or currency
        // formatting.
        helper.setText(R.id.name, item.getFullName() + "(" + item.getStaffNo() + ")")
                .setText(R.id.standard_fee, "应交：￥" + item.getStandardFee())
                .setText(R.id.total_fee, "实交：￥" + item.getTotalFee())
                .setText(R.id.date, item.getDate());
    }
}
