/*
 * Shows ExcellentSPBean entries in a BaseMultiItemQuickAdapter with one registered row type: name,
 * number, type and a checkbox that reflects the bean's checked flag. The checkbox and row root are
 * registered as child-click targets, so the owner handles their taps through the library's
 * child-click listener.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcellentSPBean;

import java.util.List;

public class ExcellentSPListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Beans must report this value as their item type, since addItemType maps it to the row
     * layout.
     */
    public static final int TYPE_LEVEL_0 = 0;
    private Context mContext;

    public ExcellentSPListAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        mContext = context;
        addItemType(TYPE_LEVEL_0, R.layout.item_excellent_sp_list);
    }

    @Override
    protected void convert(BaseViewHolder helper,MultiItemEntity item) {
        switch (helper.getItemViewType()){
            case TYPE_LEVEL_0:
                // Assumes every item of this type is an ExcellentSPBean; any other entity throws
                // here.
                ExcellentSPBean lv0 = (ExcellentSPBean) item;
                helper.setText(R.id.tv_name,lv0.getName())
                        .setText(R.id.number,lv0.getNumber())
                        .setText(R.id.type,lv0.getType());
                // Only displays the stored flag; any toggling of the bean has to happen in the
                // child-click handler, followed by a refresh.
                helper.setChecked(R.id.selected_chechbox,lv0.isChecked());
                helper.addOnClickListener(R.id.selected_chechbox);
                helper.addOnClickListener(R.id.rootLayout);

                break;
        }
    }
}
