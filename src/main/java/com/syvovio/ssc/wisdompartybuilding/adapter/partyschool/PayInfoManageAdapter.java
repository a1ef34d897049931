/*
 * Binds raw Map fee orders to item_pay_info_manage rows. onBindViewHolder builds the description
 * from "isPerson" and "months", or from "year" and "month", then sets the organisation, the fee
 * with ￥, a state chosen by flag and a remark that prefers "refundStateDesc" over "remark". A tap
 * opens PayDetailsTActivity with startActivityForResult, so the activity holding the list gets the
 * result under 1001 or 1002. setData swaps the list without notifying the adapter.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay.PayDetailsTActivity;

import java.util.List;
import java.util.Map;

/**
 * The member's fee orders, unpaid (flag -1) or paid (flag 1): what each pays for, the amount and
 * its state. A row opens the order's detail, for request 1001 from the unpaid list and 1002 from
 * the paid one; a merged order of several months is opened by its mergId.
 */
public class PayInfoManageAdapter extends RecyclerView.Adapter<PayInfoManageAdapter.ViewHolder> {
    private Context mContext;
    public List<Map> eventList;
    /**
     * -1 means the unpaid list; any other value is treated as the paid list for both the state
     * text and the request code.
     */
    private int flag;

    public PayInfoManageAdapter(Context mContext, List<Map> eventList, int flag) {
        this.mContext = mContext;
        this.eventList = eventList;
        this.flag = flag;
    }

    /**
     * Replaces only the list reference; the caller must notify the adapter for the rows to change.
     */
    public void setData(List<Map> eventList) {
        this.eventList = eventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_info_manage, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Map row = eventList.get(position);
        // The map's "isPerson" must hold an Integer: 0 gives 代缴, any other value 交纳.
        String who = (Integer) row.get("isPerson") == 0 ? "代缴" : "交纳";
        // "months" must also be an Integer: with isPerson 1 and months 3 the text is "交纳3个月党费";
        // with months 1 or fewer the year and month are used, giving who + year + "年" + month +
        // "月党费".
        if ((Integer) row.get("months") > 1) {
            holder.payDesc.setText(who + row.get("months") + "个月党费");
        } else {
            holder.payDesc.setText(who + row.get("year") + "年" + row.get("month") + "月党费");
        }
        holder.orgName.setText((String) row.get("orgName"));
        holder.payFee.setText("￥" + row.get("payFee"));
        holder.payState.setText(flag == -1 ? "待支付" : "已支付");
        // TextUtils.isEmpty treats null and "" alike, so a row with no refund state shows its
        // remark and a row with one shows the refund state instead.
        holder.remark.setText(TextUtils.isEmpty((String) row.get("refundStateDesc"))
                ? (String) row.get("remark") : (String) row.get("refundStateDesc"));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayDetailsTActivity.class);
                String mergId = (String) row.get("mergId");
                // A non-empty mergId wins, so a merged order opens as a whole rather than by the
                // single row's id.
                intent.putExtra("id", TextUtils.isEmpty(mergId) ? (String) row.get("id") : mergId);
                ((Activity) mContext).startActivityForResult(intent, flag == -1 ? 1001 : 1002);
            }
        });
    }

    /**
     * The count reads the current list, including one given through setData.
     */
    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView payDesc;
        private TextView orgName;
        private TextView payFee;
        private TextView payState;
        private TextView remark;

        /**
         * Each view is looked up once per inflated row and reused on later binds.
         */
        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            payDesc = (TextView) view.findViewById(R.id.pay_desc);
            orgName = (TextView) view.findViewById(R.id.org_name);
            payFee = (TextView) view.findViewById(R.id.pay_fee);
            payState = (TextView) view.findViewById(R.id.pay_state);
            remark = (TextView) view.findViewById(R.id.remark);
        }
    }
}
