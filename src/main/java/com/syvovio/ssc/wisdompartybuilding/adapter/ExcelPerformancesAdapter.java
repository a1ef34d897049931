/*
 * Binds a list of ExcelDetailBean records into rows that show a member's name and avatar, the date
 * of the first model record, and all model records joined into "item name:content" lines. Tapping
 * a row opens ExcelPerformancesDetailActivity and passes the whole bean as a Serializable extra.
 * The adapter keeps only the context and the list reference given to its constructor, so changes
 * to that list appear once the adapter is notified.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelPerformancesDetail;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcelPerformancesDetailActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 优秀党员事迹展示详情
 */

public class ExcelPerformancesAdapter extends RecyclerView.Adapter<ExcelPerformancesAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Each entry becomes one row; the list must be non-null because getItemCount reads its size
     * directly.
     */
    private List<ExcelDetailBean> eventList;

    public ExcelPerformancesAdapter(Context mContext, List<ExcelDetailBean> infoList) {
        this.mContext = mContext;
        this.eventList = infoList;
    }

    @Override
    public ExcelPerformancesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to RecyclerView to attach the row while the
        // parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_excel_performances_item, parent, false);
        return new ExcelPerformancesAdapter.ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ExcelPerformancesAdapter.ViewHolder holder, final int position) {

        // Each item must carry a member; the name shows its full name, or is blank when that is null.
        if (eventList.get(position).getMember().getFullName()!=null) {
            holder.name.setText(eventList.get(position).getMember().getFullName());
        } else {
            holder.name.setText("");
        }
        // Requires a non-empty model record list and a createTime of at least ten characters; for
        // a value shaped "yyyy-MM-dd HH:mm:ss" only the "yyyy-MM-dd" part is kept.
        holder.time.setText(eventList.get(position).getModelRecords().get(0).getCreateTime().substring(0,10));
        List<ExcelPerformancesDetail> list = eventList.get(position).getModelRecords();
        String content = "";
        // Records are joined in list order, and a newline goes before every record except the
        // first; records A:x and B:y give "A:x\nB:y".
        for (ExcelPerformancesDetail detail:list){
            if (!content.isEmpty()){
                content += "\n" + detail.getModelItemName()+":"+detail.getContent();

            }else {
                content = detail.getModelItemName()+":"+detail.getContent();
            }
        }
        holder.content.setText(content);
            // Both the loading and the failure image are the default head, so a missing or broken
            // icon still shows an avatar.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .centerCrop();
        Glide.with(mContext)
                .load(eventList.get(position).getMember().getIcon())
                .apply(options)
                .into(holder.ivHead);

        // The listener captures the position at bind time, and the click sends the bean found at
        // that index in the list.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExcelPerformancesDetailActivity.class);
                // The bean must implement Serializable or this cast throws; the receiving activity
                // has to read the same extra key.
                intent.putExtra("mExcelPerformancesDetail", (Serializable) eventList.get(position));

                // The activity is started from the adapter's context, so that context must be able
                // to start activities.
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return eventList.size();
    }
    /**
     * Looks up each child view once per inflated row, so rebinding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private CircularImageView ivHead;
        private TextView time;
        private TextView name;
        private TextView content;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rootLayout);
            ivHead = view.findViewById(R.id.iv_head);
            time = view.findViewById(R.id.time);
            name = view.findViewById(R.id.name);
            content = view.findViewById(R.id.content);
        }
    }


}
