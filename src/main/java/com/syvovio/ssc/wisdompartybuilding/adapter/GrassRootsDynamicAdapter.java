package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.ArticleDetailActivity;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Article rows (news, grassroots news, party affairs): title, department, date and the first
 * picture; a tap opens the article.
 */
public class GrassRootsDynamicAdapter extends RecyclerView.Adapter<GrassRootsDynamicAdapter.ViewHolder> {
    private List<ArticalDetailInfo> eventList;
    private Context mContext;

    public GrassRootsDynamicAdapter(Context context, List<ArticalDetailInfo> eventList) {
        mContext = context;
        this.eventList = eventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grass_roots_dynamic_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ArticalDetailInfo info = eventList.get(position);
        holder.title.setText(info.getTitle());
        holder.location.setText(info.getDeptname());
        holder.time.setText(info.getCreateTime().substring(0, 10));
        String url = "";
        if (info.getUrl() != null && info.getUrl().size() > 0) {
            url = info.getUrl().get(0);
        }
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) url = "https://portal.example/" + url;
            RoundedCorners roundedCorners = new RoundedCorners(UIUtil.dip2px(mContext, 8));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.default_pic)
                    .error(R.mipmap.default_pic_loadfail)
                    .override(300, 300);
            holder.imageview.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).apply(options).into(holder.imageview);
        } else {
            holder.imageview.setVisibility(View.GONE);
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", eventList.get(position).getId());
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, ArticleDetailActivity.class);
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
        private TextView location;
        private TextView time;
        private ImageView imageview;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rootLayout);
            title = view.findViewById(R.id.title);
            location = view.findViewById(R.id.location);
            time = view.findViewById(R.id.time);
            imageview = view.findViewById(R.id.imageview);
        }
    }
}
