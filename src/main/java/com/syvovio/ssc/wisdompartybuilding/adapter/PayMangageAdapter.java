/*
 * Binds string maps to item_pay_manage rows: the text under "payExplain", the amount under "num"
 * with 元 after it, and the text under "payStatus". Rows have no click handling. eventList is
 * public, so callers can replace or change it directly and then notify the adapter.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;

import java.util.List;
import java.util.Map;

/**
 * The member's unpaid months on the online-payment page: what the month is, its fee and its state.
 */
public class PayMangageAdapter extends RecyclerView.Adapter<PayMangageAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Public so the page can reach the rows; the adapter reads it on every bind and count.
     */
    public List<Map<String, String>> eventList;

    public PayMangageAdapter(Context mContext, List<Map<String, String>> eventList) {
        this.mContext = mContext;
        this.eventList = eventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_manage, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.payExplain.setText(eventList.get(position).get("payExplain"));
        // The amount string is joined as it stands, so a "num" of "50" shows as "50元".
        holder.payNum.setText(eventList.get(position).get("num") + "元");
        holder.payStatus.setText(eventList.get(position).get("payStatus"));
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView payExplain;
        private TextView payNum;
        private TextView payStatus;

        public ViewHolder(View view) {
            super(view);
            payExplain = (TextView) view.findViewById(R.id.pay_explain);
            payNum = (TextView) view.findViewById(R.id.pay_num);
            payStatus = (TextView) view.findViewById(R.id.pay_status);
        }
    }
}
