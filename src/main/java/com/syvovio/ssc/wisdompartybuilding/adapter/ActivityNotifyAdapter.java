/*
 * Binds a list of ArticalDetailInfo records to meeting rows. A tap on a row opens
 * OrgActivitieDetailActivity with the record's id and the tab index passed in the constructor. The
 * list is held by reference, so changes made to it by the caller appear after a notify call.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.OrgActivities.OrgActivitieDetailActivity;

import java.util.List;

/**
 * Lists the meetings of one organisation-life tab. Tapping a row opens the meeting with the tab's
 * index, which decides between its content (with the attendance answer on tab 0) and its summary
 * (tab 1).
 */
public class ActivityNotifyAdapter extends RecyclerView.Adapter<ActivityNotifyAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView title;
        private TextView time;
        private TextView location;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            location = (TextView) view.findViewById(R.id.location);
        }
    }

    /**
     * Used both to start the detail activity and as its Intent context.
     */
    private Context mContext;
    private List<ArticalDetailInfo> eventList;
    /**
     * Not used for display. It is only passed on to the detail screen.
     */
    private int index;

    public ActivityNotifyAdapter(Context context, List<ArticalDetailInfo> mEventList, int index) {
        mContext = context;
        eventList = mEventList;
        this.index = index;
    }

    @Override
    public ActivityNotifyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_org_life_item, parent, false);
        return new ActivityNotifyAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ActivityNotifyAdapter.ViewHolder holder, final int position) {
        // Every row reads its record from the list at bind time, so the list must be non-null and
        // contain at least getItemCount items.
        final ArticalDetailInfo info = eventList.get(position);
        holder.title.setText(info.getTitle());
        // The text is concatenated, so a missing start or end time shows as "null", e.g.
        // "会议时间：null至…".
        holder.time.setText("会议时间：" + info.getStartTime() + "至" + info.getEndTime());
        // The location line shows the value of getMrId as it is.
        holder.location.setText("会议地点：" + info.getMrId());
        // The listener is set again on every bind, which replaces the previous one on a recycled
        // row.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OrgActivitieDetailActivity reads "id" and "index" from the Bundle under "bundle".
                Bundle bundle = new Bundle();
                bundle.putString("id", info.getId());
                bundle.putInt("index", index);
                Intent intent = new Intent(mContext, OrgActivitieDetailActivity.class);
                intent.putExtra("bundle", bundle);
                // mContext should be an Activity, because startActivity from a non-Activity
                // context without FLAG_ACTIVITY_NEW_TASK throws.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
