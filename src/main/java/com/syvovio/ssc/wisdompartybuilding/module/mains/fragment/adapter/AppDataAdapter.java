/*
 * Fills each list row for a system entry with one shared icon, a short code and a Chinese system
 * title, all chosen from the entry's system id. The id is matched against four known values, and a
 * null or empty id falls back to the production management labels.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.NetWorkBean;

import java.util.List;

public class AppDataAdapter extends BaseQuickAdapter<NetWorkBean.DataDTO, BaseViewHolder> {
    private Context context;

    public AppDataAdapter(int layoutResId, @Nullable List<NetWorkBean.DataDTO> data) {
        super(layoutResId, data);
    }

    public void setContext(Context context1) {
        context = context1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NetWorkBean.DataDTO data) {
        // Every row gets the same pms background image, whatever its system id.
        helper.setBackgroundRes(R.id.ceIamge, R.mipmap.pms);
        if (!TextUtils.isEmpty(data.getSystemId())) {
            // Lowercasing before equals makes the match case-insensitive, so "MES" and "Mes" both
            // show PMS; the id "mes" is displayed under the code PMS, not MES.
            if (data.getSystemId().toLowerCase().equals("mes")) {
                helper.setText(R.id.nameTv, "PMS");
                helper.setText(R.id.nameTvSys, "生产管理系统");
            } else if (data.getSystemId().toLowerCase().equals("wms")) {
                helper.setText(R.id.nameTv, "WMS");
                helper.setText(R.id.nameTvSys, "仓库管理系统");
            } else if (data.getSystemId().toLowerCase().equals("elm")) {
                helper.setText(R.id.nameTv, "ELM");
                helper.setText(R.id.nameTvSys, "设备管理系统");
            } else if (data.getSystemId().toLowerCase().equals("ees")) {
                helper.setText(R.id.nameTv, "EES");
                helper.setText(R.id.nameTvSys, "能源管理系统");
            }
        } else {
            // A null or empty id is shown exactly like "mes".
            helper.setText(R.id.nameTv, "PMS");
            helper.setText(R.id.nameTvSys, "生产管理系统");
        }
    }

}
