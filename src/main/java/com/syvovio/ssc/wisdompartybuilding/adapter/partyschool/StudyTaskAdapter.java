/*
 * Lists courses and opens one on tap. Each bind fills a row with the course's name, the first ten
 * characters of its creation time and its type name, then sets a click listener that starts
 * detailScreen with the course's id. The list is read live at bind and click time, so the caller
 * edits it and then notifies the adapter.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.StudyReferenceDetailsActivity;

import java.util.List;

/**
 * 学习课程列表的适配器: name, date and type of each course; a row opens the course detail.
 */
public class StudyTaskAdapter extends RecyclerView.Adapter<StudyTaskAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseBean> eventList;
    /**
     * The screen a row opens with the course's id.
     */
    protected Class<?> detailScreen = StudyReferenceDetailsActivity.class;

    /**
     * Keeps the caller's list itself, so later changes to it show after a notify call.
     */
    public StudyTaskAdapter(Context mContext, List<CourseBean> infoList) {
        this.mContext = mContext;
        this.eventList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_party_his_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(eventList.get(position).getName());
        // createTime must be non-null and at least ten characters long, or substring throws;
        // anything after the tenth character is not shown.
        holder.time.setText(eventList.get(position).getCreateTime().substring(0, 10));
        holder.tag.setText(eventList.get(position).getTypeStr());
        // A new listener is set on each bind, replacing the one a recycled row had for its
        // previous course.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailScreen is read when the row is tapped, not when it is bound, so a subclass
                // that sets it in its constructor changes where every row goes.
                Intent intent = new Intent(mContext, detailScreen);
                intent.putExtra("course_id", eventList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView title;
        private TextView time;
        private TextView tag;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            tag = (TextView) view.findViewById(R.id.tag);
        }
    }
}
