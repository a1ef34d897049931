/*
 * Keeps a single selected course type. The selection is stored on the CourseBean objects
 * themselves, and each bind reflects it through the title's selected state. A tap moves the
 * selection to the tapped bean, redraws every row and then reports the tap to the optional
 * listener.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;

import java.util.List;

/**
 * 课程类型列表的适配器. The selected type is marked; a tap selects it and hands it to the listener.
 */
public class StudyTaskTitleAdapter extends RecyclerView.Adapter<StudyTaskTitleAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseBean> titleList;
    /**
     * Optional; while it is null, a tap only moves the selection.
     */
    private OnItemClickListener mClickListener;

    public StudyTaskTitleAdapter(Context mContext, List<CourseBean> titleList) {
        this.mContext = mContext;
        this.titleList = titleList;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_task_title, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CourseBean topic = titleList.get(position);
        holder.title.setText(topic.getDesc());
        holder.title.setSelected(topic.isSelected());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CourseBean bean : titleList) {
                    // Beans are compared by identity. Tapping the selected type keeps it selected,
                    // and with three types a tap on the second leaves false, true, false.
                    bean.setSelected(bean == topic);
                }
                // Every row is rebound because the previously selected one may be anywhere in the
                // list.
                notifyDataSetChanged();
                if (mClickListener != null) {
                    // The listener runs after the flags are updated, so it sees the new selection;
                    // position is the one captured at bind.
                    mClickListener.onClick(position, topic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titleList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, CourseBean topic);
    }
}
