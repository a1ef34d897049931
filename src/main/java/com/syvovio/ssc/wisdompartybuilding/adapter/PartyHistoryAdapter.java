/*
 * Binds ArticalDetailInfo records to RecyclerView rows in one of two modes, chosen once by the
 * constructor's index. In mode 0 each row shows name, creation date and type label, and a tap
 * opens StudyTaskDetailsActivity. In mode 1 each row shows title, department, creation date and an
 * optional rounded Glide thumbnail, and a tap opens ArticleDetailActivity. onCreateViewHolder and
 * onBindViewHolder branch on the same index, so the inflated layout and the bound fields always
 * match. The list is kept by reference, so a caller that changes it must notify the adapter.
 */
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
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.StudyTaskDetailsActivity;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class PartyHistoryAdapter extends RecyclerView.Adapter<PartyHistoryAdapter.ViewHolder> {
   private List<ArticalDetailInfo> eventList;
   private Context mContext;
   /**
    * Mode switch, fixed for the adapter's lifetime: 0 inflates layout_party_his_item and any other
    * value inflates layout_grass_roots_dynamic_item, but only 0 and 1 bind data.
    */
   private int index=0;
    public PartyHistoryAdapter(Context context, List<ArticalDetailInfo> eventList,int index){
        mContext=context;
        this.eventList=eventList;
        this.index=index;
    }

    @Override
    public PartyHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(index ==0){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_party_his_item, parent, false);
        }else{
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grass_roots_dynamic_item, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PartyHistoryAdapter.ViewHolder holder, final int position) {
        if(index ==0){
            holder.title.setText(eventList.get(position).getName());
            // Keeps the first ten characters of the creation time, the date part of a yyyy-MM-dd
            // prefixed string; a null or shorter value throws at bind time.
            holder.time.setText(eventList.get(position).getCreateTime().substring(0,10));
            holder.tag.setText(eventList.get(position).getTypeStr());
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,StudyTaskDetailsActivity.class);
                    // The id travels as a plain extra named course_id, unlike mode 1, which nests
                    // its id in a Bundle.
                    intent.putExtra("course_id",eventList.get(position).getId());
                    mContext.startActivity(intent);
                }
            });
        }else if(index==1){
            holder.title.setText(eventList.get(position).getTitle());
            holder.location.setText(eventList.get(position).getDeptname());
            holder.time.setText(eventList.get(position).getCreateTime().substring(0,10));
            String url="";
            // A thumbnail appears only when previewPic is non-empty and the url list has an entry;
            // the image loaded is the first url, not previewPic.
            if (!TextUtils.isEmpty(eventList.get(position).getPreviewPic())){
                if (eventList.get(position).getUrl().size()>0){
                        url=eventList.get(position).getUrl().get(0);
                }
            }
            // The radius is 8 dp converted to pixels, and override makes Glide decode at 300 by
            // 300 pixels.
            RoundedCorners roundedCorners = new RoundedCorners(UIUtil.dip2px(mContext, 8));
            //通过RequestOptions扩展功能
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.default_pic)
                    .error(R.mipmap.default_pic_loadfail)
                    .override(300, 300);
            if (!TextUtils.isEmpty(url)) {
                holder.imageview.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(url).apply(options).into(holder.imageview);
            } else {
                // INVISIBLE keeps the image's space in the row and also hides an image left by a
                // recycled holder.
                holder.imageview.setVisibility(View.INVISIBLE);
            }

            holder.rootLayout. setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiving activity must read id from the Bundle stored under the extra
                    // key bundle, not from a top-level extra.
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("id",eventList.get(position).getId());
                    intent.putExtra("bundle",bundle);
                    intent.setClass(mContext,ArticleDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
        /**
         * Looks up the views for both modes at once; findViewById gives null for any id the
         * inflated layout lacks.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tag;
            private TextView title;
            private LinearLayout rootLayout;
            private TextView time;
            private ImageView imageview;
            private TextView location;
            public ViewHolder(View view) {
                super(view);
                rootLayout = view.findViewById(R.id.rootLayout);
                title = view.findViewById(R.id.title);
                time = view.findViewById(R.id.time);
                tag = view.findViewById(R.id.tag);
                imageview= view.findViewById(R.id.imageview);
                location= view.findViewById(R.id.location);
            }
        }
}
