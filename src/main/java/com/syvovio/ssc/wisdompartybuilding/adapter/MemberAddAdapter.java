/*
 * Shows selectable members in a RecyclerView, each row with an avatar, a name and a check box,
 * backed by maps keyed fullName, icon and isChecked. The adapter never writes to those maps. A
 * check box click only reports the row position and the opposite of the stored isChecked value to
 * the listener set through setOnSelectedMemberLisener, which must update the map and refresh the
 * list to keep box and data in step.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage.OnSelectedMemberLisener;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberAddAdapter extends RecyclerView.Adapter<MemberAddAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private CircularImageView ivHead;
        private CheckBox addSelected;
        private TextView name;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            ivHead = (CircularImageView) view.findViewById(R.id.iv_head);
            addSelected = (CheckBox) view.findViewById(R.id.add_selected);
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    private Context mContext;
    /**
     * Each map must hold a non-null fullName and a Boolean isChecked, since binding calls toString
     * on one and unboxes the other.
     */
    private ArrayList<HashMap<String, Object>> eventList;
    private OnSelectedMemberLisener onSelectedMemberLisener;

    public MemberAddAdapter(Context context, ArrayList<HashMap<String, Object>> mEventList) {
        mContext = context;
        eventList = mEventList;
    }

    @Override
    public MemberAddAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_member_add_item, parent, false);
        return new MemberAddAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberAddAdapter.ViewHolder holder, final int position) {
        holder.name.setText(eventList.get(position).get("fullName").toString());

        // Glide shows default_head while the icon loads and center-crops the result into the round
        // avatar view.
        Glide.with(mContext)
                .load(eventList.get(position).get("icon"))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_head)
                        .centerCrop())
                .into(holder.ivHead);

        // Setting the checked state on every bind resets whatever a recycled row showed before.
        holder.addSelected.setChecked((Boolean) eventList.get(position).get("isChecked"));
        holder.addSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onSelectedMemberLisener != null){
                    // With no listener set, a click flips only the check box on screen and the
                    // stored value stays as it was.
                    onSelectedMemberLisener.onCheched(position, !(Boolean)eventList.get(position).get("isChecked"));
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public void setOnSelectedMemberLisener(OnSelectedMemberLisener lisener){
        this.onSelectedMemberLisener = lisener;
    }
}
