/*
 * Binds PublicScoreDetailBean.ListBean items into the same item_party_member_score row that
 * PartyMemberScoreAdapter uses, but only the description, date and score are set: there is no
 * click handling and no selected state. The inflater comes from the stored context, and a null
 * list counts as zero rows.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.PublicScoreDetailBean;

import java.util.List;

/**
 * The score rows of one category of a member's published score detail.
 */
public class PublicScoreDetailAdapter extends RecyclerView.Adapter<PublicScoreDetailAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView scoreDesc;
        private TextView time;
        private TextView score;

        public ViewHolder(View view) {
            super(view);
            scoreDesc = (TextView) view.findViewById(R.id.score_desc);
            time = (TextView) view.findViewById(R.id.time);
            score = (TextView) view.findViewById(R.id.score);
        }
    }

    private Context mContext;
    private List<PublicScoreDetailBean.ListBean> list;

    public PublicScoreDetailAdapter(Context context, List<PublicScoreDetailBean.ListBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public PublicScoreDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_party_member_score, parent, false);
        return new PublicScoreDetailAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PublicScoreDetailAdapter.ViewHolder holder, int position) {
        PublicScoreDetailBean.ListBean bean = list.get(position);
        holder.scoreDesc.setText(bean.getScoreDesc());
        // The date is shown in full as the bean returns it, unlike PartyMemberScoreAdapter, which
        // cuts it to its day.
        holder.time.setText(bean.getIntegralDate());
        // The score is joined with 分, so a score of 3 shows as "3分".
        holder.score.setText(bean.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before the data arrives.
        return list == null ? 0 : list.size();
    }
}
