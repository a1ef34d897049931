/*
 * Lists ArticalDetailInfo notices in item_notice rows: onBindViewHolder fills the title, the
 * department and the first ten characters of the creation time, and sets a click on the row root
 * that opens ArticleDetailActivity with the article id. The nested ViewHolder is public and static
 * so that other adapters in this package can bind the same row. The list is kept by reference, and
 * its size gives the row count.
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
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.ArticleDetailActivity;

import java.util.List;

/**
 * 通知公告列表: title, source and date of each notice; a tap opens the article.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    /**
     * Kept as passed in; changes made by the caller show after a notify call.
     */
    private List<ArticalDetailInfo> eventList;
    private Context mContext;

    public NoticeAdapter(Context context, List<ArticalDetailInfo> eventList) {
        mContext = context;
        this.eventList = eventList;
    }

    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoticeAdapter.ViewHolder holder, final int position) {
        holder.title.setText(eventList.get(position).getTitle());
        holder.location.setText(eventList.get(position).getDeptname());
        // Ten characters keep the day of a "yyyy-MM-dd HH:mm:ss" creation time and drop the clock
        // time.
        holder.time.setText(eventList.get(position).getCreateTime().substring(0, 10));
        // The listener is set again on each bind and captures that bind's position, so a recycled
        // row opens the article it now shows, not the one it showed before.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article screen reads the id from a Bundle stored under "bundle".
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", eventList.get(position).getId());
                intent.putExtra("bundle", bundle);
                // Started from the context given to the constructor, not from the row view's
                // context.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * The row of item_notice; VideoListAdapter binds the same row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The fields are package-private so VideoListAdapter, in the same package, can fill them
         * through this holder.
         */
        LinearLayout rootLayout;
        TextView title;
        TextView location;
        TextView time;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rootLayout);
            title = view.findViewById(R.id.title);
            location = view.findViewById(R.id.location);
            time = view.findViewById(R.id.time);
        }
    }
}
