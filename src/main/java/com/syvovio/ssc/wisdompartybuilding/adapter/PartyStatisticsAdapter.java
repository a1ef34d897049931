/*
 * Shows statistics categories from maps that hold an "icon" drawable resource id as an Integer and
 * a "title" as a String. A tap on a row starts PartyStatisticsDetailActivity with the row's
 * position as an int "id" extra, so the order of infoList decides which statistics each row opens.
 * The list is kept by reference and its size gives the row count.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics.PartyStatisticsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The statistics categories, an icon and a title each. A row opens its statistics with the row's
 * position as the "id" extra.
 */
public class PartyStatisticsAdapter extends RecyclerView.Adapter<PartyStatisticsAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<HashMap<String, Object>> infoList;

    public PartyStatisticsAdapter(Context context, ArrayList<HashMap<String, Object>> infoList) {
        mContext = context;
        this.infoList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_statistics, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The value under "icon" must be an Integer resource id for this cast and for
        // setImageResource.
        holder.icon.setImageResource((Integer) infoList.get(position).get("icon"));
        holder.title.setText((String) infoList.get(position).get("title"));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PartyStatisticsDetailActivity.class);
                // The position goes as an int extra, so the third row sends 2 and the detail
                // screen must read "id" as an int.
                intent.putExtra("id", position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView icon;
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
