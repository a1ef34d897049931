/*
 * Lists search hits, each a map from which icon, fullName and orgName are read, with a rounded
 * Glide thumbnail per row. A tap on the row's layout reports its position to an optional
 * OnItemClickListener. The adapter keeps the caller's list and does no filtering of its own.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
** 搜索页面搜索结果列表适配器
**/
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
   private Context context;
   private List<HashMap<String, Object>> data;
   private OnItemClickListener onItemClickListener;
   class ViewHolder extends RecyclerView.ViewHolder{
       TextView tv_title,tv_company,tv_time;
       ImageView iv_head;
       RelativeLayout layout_search_result;

       public ViewHolder(View view)  {
           super(view);
           tv_title=view.findViewById(R.id.tv_title);
           tv_company=view.findViewById(R.id.tv_company);
           tv_time=view.findViewById(R.id.tv_time);
           // iv_head is bound to the view with id iv_right, and the tap target is the
           // rl_search_result layout rather than the whole item view.
           iv_head=view.findViewById(R.id.iv_right);
           layout_search_result=view.findViewById(R.id.rl_search_result);
       }

   }
   public SearchResultAdapter(Context context,List<HashMap<String,Object>> data){
        this.data=data;
        this.context=context;
   }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result,parent,false);
        return new ViewHolder(view);
    }
    public void setOnItemClickListener(OnItemClickListener o){
       this.onItemClickListener=o;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HashMap<String,Object> map=data.get(position);
        // The radius is 15 dp in pixels; prefixing icon with an empty string means Glide always
        // receives a String, and a missing icon becomes the text null.
        RoundedCorners roundedCorners = new RoundedCorners(UIUtil.dip2px(context,15));
        Glide.with(context).load(""+data.get(position).get("icon")).apply(new RequestOptions().placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic_loadfail).transform(roundedCorners)).into(holder.iv_head);
        // String.valueOf turns a missing key into the text null instead of throwing.
        holder.tv_title.setText(String.valueOf(map.get("fullName")));
        holder.tv_company.setText(String.valueOf(map.get("orgName")));
        holder.tv_time.setText(String.valueOf(map.get("orgName")));
        // The click uses the position captured at this bind, while the listener is checked on each
        // tap, so it may be set after rows are bound.
        holder.layout_search_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onItemClick(position);
                    }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Receives the adapter position of the tapped row; the caller looks up the matching map in its
     * own list.
     */
    public interface OnItemClickListener{
       void onItemClick(int position );
     }
}
