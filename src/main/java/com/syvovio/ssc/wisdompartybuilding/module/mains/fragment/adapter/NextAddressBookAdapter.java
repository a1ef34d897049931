/*
 * Binds each second-level organization child into one row, writing its name to address_item_text.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.OrglistBean;

import java.util.List;

public class NextAddressBookAdapter extends BaseQuickAdapter<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO, BaseViewHolder> {
    public NextAddressBookAdapter(int layoutResId, @Nullable List<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO data) {
        // A null or empty name shows the fixed label "部门", the same fallback AddressBookAdapter
        // uses for its items.
        if (!TextUtils.isEmpty(data.getName())) {
            helper.setText(R.id.address_item_text, data.getName());
        } else {
            helper.setText(R.id.address_item_text, "部门");
        }
    }
}
