/*
 * Binds meeting records to RecyclerView rows showing a bracketed theme, a title, a time range, a
 * location taken from getMrId and a shortened participant list. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder from the item at the bound position. A tap
 * opens MeetingDetailActivity through the hosting MeetingManageActivity, so that activity receives
 * the result.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage.MeetingDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage.MeetingManageActivity;

import java.util.List;

public class MeetingManageAdapter extends RecyclerView.Adapter<MeetingManageAdapter.ViewHolder> {

    /**
     * Caches the views of one row so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView type;
        private TextView title;
        private TextView location;
        private TextView time;
        private TextView participants;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            type = (TextView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            location = (TextView) view.findViewById(R.id.location);
            time = (TextView) view.findViewById(R.id.time);
            participants = (TextView) view.findViewById(R.id.participants);
        }
    }

    private Context mContext;
    private List<ArticalDetailInfo> eventList;

    public MeetingManageAdapter(Context context, List<ArticalDetailInfo> mEventList) {
        mContext = context;
        eventList = mEventList;
    }

    @Override
    public MeetingManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_meeting_manage_item, parent, false);
        return new MeetingManageAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MeetingManageAdapter.ViewHolder holder, final int position) {
        holder.type.setText("【" + eventList.get(position).getTheme() + "】");
        holder.title.setText("会议主题：" + eventList.get(position).getTitle());
        // Start and end times are joined by 至 and a line break, so the range spans two lines.
        holder.time.setText("会议时间：" + eventList.get(position).getStartTime() + "至\n" + eventList.get(position).getEndTime());
        holder.location.setText("会议地点：" + eventList.get(position).getMrId());

        // Builds the participant text. The loop adds at most the first three names, each followed
        // by 、, and leaves i at the smaller of size-1 and 3. The two checks below then add one
        // more name and a count.
        String parPornsonStr = "";
        List<UserInfo> userList = eventList.get(position).getUsers();
        int i;
        for (i = 0; i < userList.size() - 1; i++) {
            if (i < 3) {
                parPornsonStr += userList.get(i).getMeetingUserName() + "、";
            } else if (i >= 3) {
                break;
            }
        }
        // Example with three users: the loop adds names 0 and 1 and stops at i = 2, then this
        // branch adds name 2 with 共3人参与。. An empty list adds nothing here.
        if (i <= 3 && !userList.isEmpty() && userList.size() <= 4) {//不超过4个人
            parPornsonStr += userList.get(userList.size() - 1).getMeetingUserName() + "共" + userList.size() + "人参与。";
        }

        // Example with six users: names 0 to 2 are added, the loop breaks at i = 3, and name 3 is
        // added with 等6人参与。, so four names are shown.
        if (userList.size() > 4) {//超出4个人
            parPornsonStr += userList.get(i).getMeetingUserName() + "等" + userList.size() + "人参与。";
        }
        holder.participants.setText("参会人员：" + parPornsonStr);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be a MeetingManageActivity, because the cast below uses it to
                // start the detail screen with request code 2 and the record's id under the key
                // id.
                Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                intent.putExtra("id", eventList.get(position).getId());
                ((MeetingManageActivity) mContext).startActivityForResult(intent, 2);
            }
        });

    }


    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
