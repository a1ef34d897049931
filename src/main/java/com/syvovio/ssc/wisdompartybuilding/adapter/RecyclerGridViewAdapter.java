/*
 * Shows a grid of people from a list of maps followed by two fixed cells: the second-to-last entry
 * is drawn as an add button and the last as a delete-mode toggle. Tapping the toggle flips
 * isDeleteMode and rebinds every cell to show or hide the delete badges. Tapping a person while in
 * delete mode removes that map from the caller's list. Tapping the add cell is forwarded to the
 * registered OnRecyclerViewItemListener. Click handling is attached only when a listener is
 * already set at bind time.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 使用recyclerview实现item点击事件
 */

public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {
    private ArrayList<HashMap<String, Object>> dataList; // 数据列表
    private LayoutInflater inf;
    private Context mContext;         // 上下文
    private boolean isCompleteFill = false; // 布局是否填满标志位
    // 加减号点击按钮用
    private boolean isDeleteMode = false;

    // 给RecyclerView添加相应的点击事件
    private RecyclerGridViewAdapter.OnRecyclerViewItemListener mOnRecyclerViewItemListener=null;

    //接口回调
    public interface OnRecyclerViewItemListener{
        void onItemClickListener(View view, int position);
        void onItemLongClickListener(View view, int position);

    }

    //定义一个设置接口监听器的方法，供外界调用
    public void setOnRecyclerViewItemListener(RecyclerGridViewAdapter.OnRecyclerViewItemListener listener) {
        mOnRecyclerViewItemListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        CircularImageView imageView; // GridView中单个item需要显示的图片
        TextView textView; // GridView中单个item需要显示的文字
        ImageView deleteIcon; // GridView中单个item删除图标

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircularImageView) itemView.findViewById(R.id.fragment__internetlog_recycler_item_iamgeview);
            textView = (TextView) itemView.findViewById(R.id.fragment__internetlog_recycler_item_textview);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete_icon);
        }
    }

    public RecyclerGridViewAdapter(Context contex,
                                   ArrayList<HashMap<String, Object>> dataList) {
        this.mContext = contex;
        this.dataList = dataList;
        this.inf = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rowView = inf.inflate(R.layout.recyclerview_gridview_item, viewGroup, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        if (viewHolder == null) {
            return;
        }
        // 绑定点击事件
        if (mOnRecyclerViewItemListener != null){
            // Handlers are installed only if a listener exists when the row binds, so
            // setOnRecyclerViewItemListener must be called before binding or be followed by a
            // refresh.
            itemOnClick(viewHolder);
            itemOnLongClick(viewHolder);
        }
        // 设置显示内容
        // 设置文字
        if (dataList.get(i).get("fullName") != null) {
            viewHolder.textView.setText(dataList.get(i).get("fullName").toString());
        } else {
            // Clearing the text stops a recycled cell from keeping an earlier name.
            viewHolder.textView.setText("");
        }
        // 设置图片
        if (i < dataList.size() - 2) {
            // 显示人员列表中的图片
            // 删除图标显示模式切换
            if (isDeleteMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }

            // With five entries, positions 0 to 2 are people, 3 is the add cell and 4 is the
            // delete toggle; people load their icon value with default_head as placeholder and as
            // error image.
            Glide.with(mContext)
                    .load( dataList.get(i).get("icon"))
                    .apply(new RequestOptions().placeholder(R.mipmap.default_head).error(R.mipmap.default_head))
                    .into(viewHolder.imageView);
        } else if (i == dataList.size() - 2) {
            // 显示"添加"图标
            Glide.with(mContext).clear(viewHolder.imageView);
            // Clearing the Glide request first stops a person-image load still pending on this
            // recycled holder from overwriting the fixed icon.
            viewHolder.imageView.setImageResource(R.mipmap.add_member);
            viewHolder.deleteIcon.setVisibility(View.GONE);
        } else if (i == dataList.size() - 1) {
            // 显示"删除"图标
            Glide.with(mContext).clear(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.mipmap.delete_member);
            viewHolder.deleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    private void itemOnClick(ViewHolder holder){
        final ViewHolder hold=holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bound index, so
                // after a removal and refresh the tap maps to the entry now shown.
                int position=hold.getLayoutPosition();
                if (position==dataList.size()-1){
                    // 点击"删除"图标
                    isDeleteMode = !isDeleteMode;
                    notifyDataSetChanged();
                } else if (position < dataList.size() - 2) {
                    // 点击"人员"图标
                    if (isDeleteMode) {
                        // Removes from the same list object the caller passed in;
                        // notifyDataSetChanged then rebinds every cell, moving the add and delete
                        // cells down one position.
                        dataList.remove(position); // 从"数据列表"中删除人员
                        notifyDataSetChanged();    // 通知adapter更新数据
                    }
                } else {
                    // 点击"添加"图标
                    mOnRecyclerViewItemListener.onItemClickListener(hold.itemView, position);
                }
            }
        });
    }
    private void itemOnLongClick(RecyclerView.ViewHolder holder){
        final RecyclerView.ViewHolder hold=holder;
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position=hold.getLayoutPosition();
                // Long presses on any cell, including the add and delete cells, go straight to the
                // listener; returning true consumes the event, so no click follows it.
                mOnRecyclerViewItemListener.onItemLongClickListener(hold.itemView,position);
                return true;
            }
        });
    }
}
