/*
 * Shows one ranking row per StudyManageBean. The adapter inflates item_study_manage for each new
 * row, and on each bind it copies the bean at that position into the row's four text views. The
 * row count is always the list's current size, and the list is held by reference, so the caller
 * edits it and then calls a notify method to redraw.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.StudyManageBean;

import java.util.List;

/**
 * 学习积分排名列表的适配器: rank, name, org and points of each member.
 */
public class StudyManageAdapter extends RecyclerView.Adapter<StudyManageAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Must not be null, because getItemCount reads its size.
     */
    private List<StudyManageBean> eventList;

    public StudyManageAdapter(Context mContext, List<StudyManageBean> infoList) {
        this.mContext = mContext;
        this.eventList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_manage, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StudyManageBean bean = eventList.get(position);
        holder.num.setText(bean.getRank());
        holder.name.setText(bean.getFullName());
        holder.desc.setText(bean.getOrgFullName());
        holder.score.setText(bean.getTotalIntegral());
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView num;
        private TextView name;
        private TextView desc;
        private TextView score;

        public ViewHolder(View view) {
            super(view);
            num = (TextView) view.findViewById(R.id.num);
            name = (TextView) view.findViewById(R.id.name);
            desc = (TextView) view.findViewById(R.id.desc);
            score = (TextView) view.findViewById(R.id.score);
        }
    }
}
