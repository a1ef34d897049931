package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Lists messages. In edit mode each row shows a checkbox for selection; otherwise tapping the row
 * reports it.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private List<HashMap<String, String>> data;
    private Context context;
    private OnItemClickListener onItemClickListener;
    boolean isEdit;

    public MessageAdapter(Context context, List<HashMap<String, String>> data, boolean isEdit) {
        this.data = data;
        this.context = context;
        this.isEdit = isEdit;
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new MessageAdapter.ViewHolder(v);
    }

    /**
     * Takes effect only on the next bind, so the caller must notify the adapter afterwards.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder holder, final int position) {
        LogUtils.log(LogUtils.LogLevel.w," MessageAdapteronBindViewHolder");
        holder.tv_content.setText(data.get(position).get("content"));
        holder.tv_time.setText(data.get(position).get("createTime"));
        System.out.print("state == " + data.get(position).get("state"));
        // The state is compared as text. Only exactly "0.0" shows the unread mark; "0" would not.
        if ("0.0".equals(data.get(position).get("state"))) {
            holder.iv_mark.setVisibility(View.VISIBLE);
        } else {
            holder.iv_mark.setVisibility(View.INVISIBLE);
        }

        holder.tv_title.setText(data.get(position).get("type"));
        if (isEdit) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The listener is replaced before the box is set from "checked" below. When a recycled box
        // changes state, the callback fires during binding with this row's position and stored
        // value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A listener must be set before any checkbox changes, or this throws a
                // NullPointerException.
                onItemClickListener.onItemClick(position, isChecked, isEdit);
            }
        });
        // In edit mode no row click listener is attached here, and rows are handled through the
        // checkbox.
        if (!isEdit) {
            holder.layout_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(position, false, isEdit);
                }
            });
        }

        // "checked" is a string. Anything but "true", including null, unticks the box.
        if ("true".equals(data.get(position).get("checked"))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_message;
        TextView tv_content, tv_time, tv_title;
        ImageView iv_mark;
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);

            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
            layout_message = (LinearLayout) view.findViewById(R.id.layout_message);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, boolean checked, boolean isEdit);

    }
}
