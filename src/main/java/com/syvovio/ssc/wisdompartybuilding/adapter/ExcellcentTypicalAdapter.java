/*
 * Binds ExcelTypicalDetail records to rows with a picture. Glide loads each picture from its icon
 * path, and a tap starts ExcellentTypicalDetailActivity carrying the record. The list is held by
 * reference and read at bind time and at click time.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelTypicalDetail;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Excellent.ExcellentTypicalDetailActivity;

import java.util.List;

/**
 * 先锋典型列表: picture, name, pioneer type, organisation and year of each role model; a tap
 * opens the role model's detail with the whole record.
 */
public class ExcellcentTypicalAdapter extends RecyclerView.Adapter<ExcellcentTypicalAdapter.ViewHolder> {

    /**
     * Also the Glide context, so image loads follow this context's lifecycle.
     */
    private Context mContext;
    private List<ExcelTypicalDetail> eventList;

    public ExcellcentTypicalAdapter(Context mContext, List<ExcelTypicalDetail> infoList) {
        this.mContext = mContext;
        this.eventList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_excel_typical, which must contain the ids looked up in ViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excel_typical, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExcellcentTypicalAdapter.ViewHolder holder, final int position) {
        // Each field is read with eventList.get(position), so the list must still hold that index
        // when the row is bound.
        holder.name.setText(eventList.get(position).getName());
        holder.applyType.setText(eventList.get(position).getPioneerTypeDesc());
        holder.orgName.setText(eventList.get(position).getOrgName());
        holder.year.setText(eventList.get(position).getYear());
        // The icon is a path on the same host the detail screen loads it from.
        Glide.with(mContext)
                .load("https://party.example/" + eventList.get(position).getPioneerIcon())
                .apply(new RequestOptions().placeholder(R.mipmap.default_head).centerCrop())
                .into(holder.imageView);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExcellentTypicalDetailActivity.class);
                // The whole record travels under the key "mExcelTypicalDetail", so for this
                // putExtra call to compile, ExcelTypicalDetail must be Serializable or Parcelable.
                intent.putExtra("mExcelTypicalDetail", eventList.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * Looks each child up once per inflated row, so rebinding a recycled row does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private ImageView imageView;
        private TextView name;
        private TextView applyType;
        private TextView orgName;
        private TextView year;

        public ViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rootLayout);
            imageView = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            applyType = view.findViewById(R.id.apply_type);
            orgName = view.findViewById(R.id.org_name);
            year = view.findViewById(R.id.year);
        }
    }
}
