/*
 * Fills item_pay_publicity rows from PublicityDetailBean items, each showing its subject
 * description and its fee. Rows have no click handling, and the inflater is taken from the
 * parent's context rather than the stored mContext. The list is kept by reference and its size
 * gives the row count.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.PublicityDetailBean;

import java.util.List;

/**
 * One table of the fee publicity (income or expenditure): a subject and its amount a row.
 */
public class PayPublicityAdapter extends RecyclerView.Adapter<PayPublicityAdapter.ViewHolder> {
    private Context mContext;
    private List<PublicityDetailBean> eventList;

    public PayPublicityAdapter(Context mContext, List<PublicityDetailBean> eventList) {
        this.mContext = mContext;
        this.eventList = eventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_publicity, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.subject.setText(eventList.get(position).getSubjectDesc());
        // The fee is shown as the bean returns it, with no currency sign or unit added.
        holder.fee.setText(eventList.get(position).getFee());
    }

    @Override
    public int getItemCount() {
        // Each bean is one row, so the income and expenditure tables each need their own adapter
        // and list.
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView subject;
        private TextView fee;

        public ViewHolder(View view) {
            super(view);
            subject = (TextView) view.findViewById(R.id.subject);
            fee = (TextView) view.findViewById(R.id.fee);
        }
    }
}
