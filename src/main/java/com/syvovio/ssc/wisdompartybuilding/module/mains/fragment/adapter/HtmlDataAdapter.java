/*
 * Fills each light-app grid item with a possibly shortened name and an icon picked from that name.
 * Items with a null or empty name set nothing here.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.LightAppBean;

import java.util.List;

public class HtmlDataAdapter extends BaseQuickAdapter<LightAppBean, BaseViewHolder> {
    public HtmlDataAdapter(int layoutResId, @Nullable List<LightAppBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LightAppBean item) {
        if (!TextUtils.isEmpty(item.getName())) {
            // Names longer than five characters keep their first four plus "...", so "ABCDEF"
            // becomes "ABCD...", while a five-character name shows in full.
            if (item.getName().length() > 5) {
                helper.setText(R.id.edition, item.getName().substring(0, 4) + "...");
            } else {
                helper.setText(R.id.edition, item.getName());
            }
            // The match is case-insensitive, so "MES" and "Wms" get their own icons; every other
            // name gets the generic h5logo.
            if (item.getName().toLowerCase().equals("mes")) {
                helper.setImageResource(R.id.html_data, R.mipmap.mes);
            } else if (item.getName().toLowerCase().equals("wms")) {
                helper.setImageResource(R.id.html_data, R.mipmap.wms);
            } else {
                helper.setImageResource(R.id.html_data, R.mipmap.h5logo);
            }
        }
    }
}
