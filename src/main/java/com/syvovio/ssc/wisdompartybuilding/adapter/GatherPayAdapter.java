package com.syvovio.ssc.wisdompartybuilding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.PayGatherBean;

import java.util.List;

/**
 * 交费汇总: one organisation's month a row, the members who owe and what they owe, the members who
 * paid and what they paid; its detail_info shows who has not paid.
 */
public class GatherPayAdapter extends BaseQuickAdapter<PayGatherBean, BaseViewHolder> {

    public GatherPayAdapter(int layoutResId, List<PayGatherBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayGatherBean item) {
        helper.setText(R.id.org_name, item.getOrgName())
                .setText(R.id.date, item.getYear() + "年" + item.getMonth() + "月")
                .setText(R.id.aply_info, "应交：" + item.getAplyCount() + "人  ￥" + item.getAplySum())
                .setText(R.id.real_info, "实交：" + item.getRealCount() + "人  ￥" + item.getRealSum());
        helper.addOnClickListener(R.id.detail_info);
    }
}
