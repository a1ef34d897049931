/*
 * Binds BankSiteBean items held by BaseListAdapter into rows of ch_layout_bankinfor_item that each
 * show a bank name. Taps are reported to the adapter's listener by row position.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.BankSiteBean;
import cn.com.elsatro.cashiersdk.ui.BaseListAdapter;

public class BankSiteAdapter extends BaseListAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.ch_layout_bankinfor_item, parent, false);

        return new BankSiteAdapter.BankSiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // Every item must be a BankSiteBean, or this cast fails.
        BankSiteBean bean = (BankSiteBean) getItem(position);
        BankSiteAdapter.BankSiteViewHolder bankTypeViewHolder = (BankSiteAdapter.BankSiteViewHolder) holder;
        bankTypeViewHolder.bind(bean, position);
    }

    private class BankSiteViewHolder extends RecyclerView.ViewHolder {
        TextView bankNameText;
        View itemView;

        public BankSiteViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bankNameText = (TextView) itemView.findViewById(R.id.tv_bank_infor);
        }

        public void bind(BankSiteBean bean, final int position) {
            // The click listener is replaced on each bind and captures the position from that
            // bind. When the adapter's listener is null, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            bankNameText.setText(bean.getBankName());
        }
    }
}
