/*
 * Binds score rows held as string maps to item_party_member_score rows: the description, the day
 * of "integralDate" and the points with the 分 suffix. Each row's root holds a selected state that
 * a tap flips, and the new state goes with the row's position to the OnItemClickListener set
 * through setOnItemClickListener, if one is set. Selection lives only in the row views, so the
 * adapter keeps no record of which rows are selected.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists a member's score rows: what the points were given for ("scoreDesc"), the day
 * ("integralDate") and the points ("score"). A tap toggles the row's selected state and reports it.
 */
public class PartyMemberScoreAdapter extends RecyclerView.Adapter<PartyMemberScoreAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView scoreDesc;
        private TextView time;
        private TextView score;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            scoreDesc = (TextView) view.findViewById(R.id.score_desc);
            time = (TextView) view.findViewById(R.id.time);
            score = (TextView) view.findViewById(R.id.score);
        }
    }

    private Context mContext;
    /**
     * Each map is read by the keys "scoreDesc", "integralDate" and "score".
     */
    private ArrayList<HashMap<String, String>> dataList;
    private OnItemClickListener onItemClickListener;

    public PartyMemberScoreAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    @Override
    public PartyMemberScoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_party_member_score, parent, false);
        return new PartyMemberScoreAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PartyMemberScoreAdapter.ViewHolder holder, final int position) {
        HashMap<String, String> map = dataList.get(position);
        holder.scoreDesc.setText(map.get("scoreDesc"));
        // "yyyy-MM-dd HH:mm:ss" shows as its day.
        String date = map.get("integralDate");
        // A null date or one of ten characters or fewer is shown unchanged; only longer values are
        // cut to their first ten characters.
        holder.time.setText(date != null && date.length() > 10 ? date.substring(0, 10) : date);
        // The score string is joined with 分 as it stands, so "5" shows as "5分".
        holder.score.setText(map.get("score") + "分");
        // Clearing the state on each bind stops a recycled view from showing the selection of the
        // row it held before; as a result a row scrolled away and back shows as unselected again.
        holder.rootLayout.setSelected(false);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is flipped before the listener is called, so the listener gets the
                // state the row now has: a first tap reports true, a second tap false.
                view.setSelected(!view.isSelected());
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, view.isSelected());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped position and whether that row is selected after the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, boolean isSelected);
    }
}
