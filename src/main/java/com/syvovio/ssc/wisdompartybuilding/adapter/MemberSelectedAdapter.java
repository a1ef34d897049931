/*
 * Binds a list of maps, one per member, to grid cells inflated from recyclerview_gridview_item:
 * each cell shows the map's "fullName" as text and loads its "icon" value with Glide into a round
 * image view. The adapter keeps the caller's list rather than a copy, so the list's size and
 * contents at bind time decide what shows. Cells have no click handling.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.utils.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows meeting members, each map with "fullName" and "icon", as head pictures with their names.
 */
public class MemberSelectedAdapter extends RecyclerView.Adapter<MemberSelectedAdapter.ViewHolder> {

    /**
     * Holds the cell's round picture and name views, looked up once when the cell is inflated so
     * that each later bind reuses them without searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircularImageView imageView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircularImageView) itemView.findViewById(R.id.fragment__internetlog_recycler_item_iamgeview);
            textView = (TextView) itemView.findViewById(R.id.fragment__internetlog_recycler_item_textview);
        }
    }

    private Context mContext;
    private ArrayList<HashMap<String, Object>> dataList;

    public MemberSelectedAdapter(Context context, ArrayList<HashMap<String, Object>> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the layout's own size parameters apply
        // while RecyclerView adds the view itself.
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_gridview_item, viewGroup, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // A missing "fullName" key shows as an empty name instead of the text "null"; any other
        // value shows through its toString.
        Object fullName = dataList.get(i).get("fullName");
        viewHolder.textView.setText(fullName == null ? "" : fullName.toString());
        // default_head is shown while the icon loads and when it can't be loaded.
        Glide.with(mContext)
                .load(dataList.get(i).get("icon"))
                .apply(new RequestOptions().placeholder(R.mipmap.default_head).error(R.mipmap.default_head))
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, so the caller must call a notify method after
        // changing that list.
        return dataList.size();
    }
}
