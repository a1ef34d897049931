/*
 * Binds VideoBean items into item_notice rows through NoticeAdapter.ViewHolder, whose fields this
 * class can reach because both are in one package. The title, department and creation time are
 * shown as given, with the time not cut to its day as NoticeAdapter does. A tap starts
 * VideoDetailActivity and passes the video's id, title, department, time and introduction, so the
 * detail screen can show them without looking the video up first.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.VideoBean;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.video.VideoDetailActivity;

import java.util.List;

/**
 * 优秀视频展播列表: title, source and time of each video; a tap opens the video page.
 */
public class VideoListAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    private List<VideoBean> eventList;
    private Context mContext;

    public VideoListAdapter(Context context, List<VideoBean> eventList) {
        mContext = context;
        this.eventList = eventList;
    }

    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        return new NoticeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoticeAdapter.ViewHolder holder, final int position) {
        // Captured as final so the click handler uses the item bound here.
        final VideoBean video = eventList.get(position);
        holder.title.setText(video.getTitle());
        holder.location.setText(video.getDeptname());
        holder.time.setText(video.getCreateTime());
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen reads these keys from a Bundle stored under "bundle".
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", video.getId());
                bundle.putString("title", video.getTitle());
                // The department travels under the key "from", and the creation time under "time".
                bundle.putString("from", video.getDeptname());
                bundle.putString("time", video.getCreateTime());
                bundle.putString("introduction", video.getIntroduction());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
