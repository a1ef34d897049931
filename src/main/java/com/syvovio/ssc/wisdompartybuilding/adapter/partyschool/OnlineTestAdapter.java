/*
 * RecyclerView adapter that shows a list of online tests, one row per CourseBean with its name and
 * end date. Tapping a row opens one of two screens, chosen by the flag given to the constructor,
 * and passes along a paper id.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.OnlineTestDetailsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.OnlineTestHistoryDetailsActivityNew;

import java.util.List;

/**
 * 在线测试列表的适配器
 */
public class OnlineTestAdapter extends RecyclerView.Adapter<OnlineTestAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseBean> eventList;
    /**
     * A flag of 0 opens the test details screen with the item's id; any other value opens the
     * history details screen with the item's paper id.
     */
    int flag;

    public OnlineTestAdapter(Context mContext, List<CourseBean> infoList, int flag) {
        this.mContext = mContext;
        this.eventList = infoList;
        this.flag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_online_test_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(eventList.get(position).getName());
        // Only the first ten characters of the end time are shown. The end time must be at least
        // ten characters long, or substring throws.
        holder.time.setText(eventList.get(position).getEndTime().substring(0, 10));
        // The listener is set again on every bind because holders are recycled. It captures the
        // position from this bind, so each row opens the item it currently shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    Intent intent = new Intent(mContext, OnlineTestDetailsActivity.class);
                    // Both branches use the same extra key "paper_id", but they fill it from
                    // different fields: getId here and getPaperId in the history branch.
                    intent.putExtra("paper_id", eventList.get(position).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, OnlineTestHistoryDetailsActivityNew.class);
                    intent.putExtra("paper_id", eventList.get(position).getPaperId());
                    mContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The adapter keeps a reference to the caller's list rather than a copy. After changing
        // that list, the caller must notify the adapter so the count and rows stay in step.
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView title;
        private TextView time;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
