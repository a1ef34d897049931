/*
 * Shows SupportBankTypeBean items as bank rows in a RecyclerView, with each row displaying the
 * bean's remark text. The items and the click listener come from BaseListAdapter, and each bind
 * reports the row's position to that listener.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.SupportBankTypeBean;
import cn.com.elsatro.cashiersdk.ui.BaseListAdapter;

public  class  BankListAdapter extends BaseListAdapter {

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_layout_bankinfor_item,parent,false));
        }

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankViewHolder holder1 = (BankViewHolder) holder;
        // Both casts assume that every holder came from onCreateViewHolder and that the list holds
        // only SupportBankTypeBean items.
        holder1.bindItem((SupportBankTypeBean) getItem(position),position);
        }

private class BankViewHolder extends RecyclerView.ViewHolder {

    TextView bankNameText;

    View itemView;

    public BankViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        bankNameText = itemView.findViewById(R.id.tv_bank_infor);
    }

    /**
     * Each bind replaces the row's click handler, so a recycled holder reports its latest
     * position, and listener is read at click time, so a listener set after binding still receives
     * clicks.
     */
    public void bindItem(final SupportBankTypeBean bankTypeBean,final int position){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener !=null){
                    listener.onItemClick(position);
                }
            }
        });
        bankNameText.setText(bankTypeBean.getRemark());
    }

    }


        }
