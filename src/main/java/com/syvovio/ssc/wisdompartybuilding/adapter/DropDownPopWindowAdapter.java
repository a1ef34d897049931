/*
 * BaseQuickAdapter inflates the given layout for each row and fills it from the list of strings.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;

import java.util.List;

/**
 * The choices of a MySpinner's drop-down list, one text a row.
 */
public class DropDownPopWindowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The row layout passed in must contain an item_text TextView.
     */
    public DropDownPopWindowAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_text, item);
    }
}
