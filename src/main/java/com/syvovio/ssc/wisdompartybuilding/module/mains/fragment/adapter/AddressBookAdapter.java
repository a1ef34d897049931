/*
 * Binds each child organization unit from the org list into one row of a BaseQuickAdapter list,
 * writing the unit's name into the address_item_text view. The caller supplies both the row layout
 * id and the list.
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

public class AddressBookAdapter extends BaseQuickAdapter<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX, BaseViewHolder> {
    public AddressBookAdapter(int layoutResId, @Nullable List<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX data) {
        // TextUtils.isEmpty treats both null and "" as empty, so a unit with no name shows the
        // fixed label "部门" instead of blank text.
        if(!TextUtils.isEmpty(data.getName())){
            helper.setText(R.id.address_item_text,data.getName());
        }else{
            helper.setText(R.id.address_item_text,"部门");
        }
    }
}
