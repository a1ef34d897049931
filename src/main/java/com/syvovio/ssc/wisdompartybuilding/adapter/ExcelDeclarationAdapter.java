/*
 * Lists declaration records as RecyclerView rows, one ExcelDetailBean per row, from a list kept by
 * reference. Binding shows year, post and pioneer type code and turns declareState into a coloured
 * status label. Taps on the row go to the listener set through setOnItemClickListener.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;

import java.util.List;

public class ExcelDeclarationAdapter extends RecyclerView.Adapter<ExcelDeclarationAdapter.ViewHolder>{

    private List<ExcelDetailBean> eventList;
    private OnItemClickListener listener ;
    private Context mContext;


    /**
     * Stores the caller's list itself, so later changes to it appear once the adapter is notified.
     */
    public ExcelDeclarationAdapter(Context mContext, List<ExcelDetailBean> infoList){
        this.mContext = mContext;
        eventList = infoList;

    }

    @Override
    public ExcelDeclarationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_excel_declaration, parent, false);
        return new ExcelDeclarationAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExcelDeclarationAdapter.ViewHolder holder, final int position) {


        holder.year.setText(eventList.get(position).getYear());
        holder.post.setText(eventList.get(position).getPost());
        holder.applyType.setText(eventList.get(position).getPioneerTypeCode());

        // State 0 shows an orange "pending review" label and 1 a green "reviewed" label. Any other
        // value, for example 2 or -1, falls through to a red "not passed" label.
        if (eventList.get(position).getDeclareState() ==0) {
            holder.status.setText("待审核");
            holder.status.setTextColor(Color.parseColor("#fe7c41"));
            holder.status.setBackgroundResource(R.drawable.bg_orange_round_corner);
        } else if (eventList.get(position).getDeclareState() ==1) {
            holder.status.setText("已审核");
            holder.status.setTextColor(Color.parseColor("#03d78f"));
            holder.status.setBackgroundResource(R.drawable.bg_green_round_corner);
        } else {
            holder.status.setText("未通过");
            holder.status.setTextColor(Color.parseColor("#f02c2c"));
            holder.status.setBackgroundResource(R.drawable.bg_red_round_corner);
        }


        // There is no null check, so setOnItemClickListener must be called before any row can be
        // tapped; the position passed is the one captured at bind time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * Views are looked up once per holder and reused on every later binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView year;
        private TextView post;
        private TextView applyType;
        private TextView status;

        private RelativeLayout rootLayout;

        public ViewHolder(View view){
            super(view);

            year = (TextView)view.findViewById(R.id.year);
            post = (TextView)view.findViewById(R.id.post);
            applyType = (TextView)view.findViewById(R.id.apply_type);
            status = (TextView)view.findViewById(R.id.status);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        }

    }

}
