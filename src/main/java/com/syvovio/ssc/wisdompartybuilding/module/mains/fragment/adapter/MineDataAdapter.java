/*
 * Renders each item of the personal menu grid: its name as text, a red message dot driven by
 * isMsg, and a background chosen by exact match on the name. Six fixed names each map to their own
 * image.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.entity.MineItemBean;

import java.util.List;

public class MineDataAdapter extends BaseQuickAdapter<MineItemBean, BaseViewHolder> {
    private Context context;

    public MineDataAdapter(int layoutResId, @Nullable List<MineItemBean> data) {
        super(layoutResId, data);
    }

    public void setContext(Context context1) {
        context = context1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MineItemBean item) {
        helper.setText(R.id.nameTv,item.getName());
        // When there is no message, setGone with false hides the dot so it takes no space.
        if (item.isMsg()){
            helper.setVisible(R.id.msg_red,true);
        }else{
            helper.setGone(R.id.msg_red,false);
        }
        // The comparisons are exact and case-sensitive, and calling equals on the literal also
        // handles a null name. A name that matches none of the six gets no background set here,
        // and at most one of them can match.
        if ("待办".equals(item.getName())) {
            helper.setBackgroundRes(R.id.item_mine, R.mipmap.ic_wait_done);
        }
        if ("消息".equals(item.getName())) {
            helper.setBackgroundRes(R.id.item_mine, R.mipmap.ic_message);
        }
        if ("通讯录".equals(item.getName())) {
            helper.setBackgroundRes(R.id.item_mine, R.mipmap.ic_address_book);
        }
        if ("扫一扫".equals(item.getName())) {
            helper.setBackgroundRes(R.id.item_mine, R.mipmap.ic_sign_in);
        }
        if ("订阅".equals(item.getName())) {
            helper.setBackgroundRes(R.id.item_mine, R.mipmap.ic_subscribe_to);
        }
        if ("设置".equals(item.getName())) {
            helper.setBackgroundRes(R.id.item_mine, R.mipmap.ic_set_img);
        }
    }

}
