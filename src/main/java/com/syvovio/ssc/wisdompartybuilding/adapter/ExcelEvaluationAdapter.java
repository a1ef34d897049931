/*
 * Lists evaluation records as RecyclerView rows from a caller-owned list of ExcelDetailBean,
 * showing year, post, cycle description and yearly score. Row taps go to an optional listener set
 * through setOnItemClickListener.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;

import java.util.List;

public class ExcelEvaluationAdapter extends RecyclerView.Adapter<ExcelEvaluationAdapter.ViewHolder> {

    private List<ExcelDetailBean> eventList;
    private OnItemClickListener listener ;
    private Context mContext;


    public ExcelEvaluationAdapter(Context mContext,List<ExcelDetailBean> infoList) {

        this.mContext = mContext;
        eventList = infoList;

    }

    @Override
    public ExcelEvaluationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_excel_evaluation, parent, false);
        return new ExcelEvaluationAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExcelEvaluationAdapter.ViewHolder holder, final int position) {

        holder.year.setText(eventList.get(position).getYear());
        holder.post.setText(eventList.get(position).getPost());
        holder.applyType.setText(eventList.get(position).getCycleDesc());

        // A score of 0 is shown as "--". Any other score is joined to an empty string so it is
        // shown as text, for example 85 becomes "85".
        if (eventList.get(position).getYearScore() == 0) {
            holder.score.setText("--");
        } else {
            holder.score.setText("" +eventList.get(position).getYearScore());
        }


        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if(listener != null){
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView year;
        private TextView post;
        private TextView applyType;
        private TextView score;

        /**
         * Typed as ViewGroup, so the layout's root may be any container type.
         */
        private ViewGroup rootLayout;

        public ViewHolder(View view) {
            super(view);
            year = (TextView) view.findViewById(R.id.year);
            post = (TextView) view.findViewById(R.id.post);
            applyType = (TextView) view.findViewById(R.id.apply_type);
            score = (TextView) view.findViewById(R.id.tv_score);
            rootLayout = (ViewGroup) view.findViewById(R.id.rootLayout);
        }
    }
}
