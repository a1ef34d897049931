/*
 * Binds ExcelDetailBean records into publicity rows that show the member name, post, pioneer type
 * code, the first commitment formatted through a string resource, and an avatar. The avatar path
 * is appended to a fixed server base URL. Taps are not handled here: they go to an
 * OnItemClickListener set after construction, and until one is set a tap does nothing.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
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
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelCommitItemBean;
import com.syvovio.ssc.wisdompartybuilding.bean.ExcelDetailBean;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;

import java.util.List;

public class ExcelPublicityAdapter extends RecyclerView.Adapter<ExcelPublicityAdapter.ViewHolder>{

    private Context mContext;
    private List<ExcelDetailBean> eventList;

    /**
     * Optional; it is read on each tap, so setting it later also affects rows that are already
     * bound.
     */
    private OnItemClickListener listener;


    public ExcelPublicityAdapter(Context mContext, List<ExcelDetailBean> infoList) {
        this.mContext = mContext;
        this.eventList = infoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excel_publicity, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ExcelPublicityAdapter.ViewHolder holder, final int position) {


        holder.name.setText(eventList.get(position).getMemberName());
        holder.post.setText(eventList.get(position).getPost());
        // Shows the raw type code as given, not a translated label.
        holder.applyType.setText(eventList.get(position).getPioneerTypeCode());
        List<ExcelCommitItemBean> commitments = eventList.get(position).getCommitments();
        // Only the first commitment is shown; a null or empty list shows "无" instead.
        if (commitments != null && !commitments.isEmpty()) {
            String commintItem = mContext.getResources().getString(R.string.commitment_item);
            // The resource string must contain a format placeholder that accepts the item content,
            // or String.format fails or leaves the text unfilled.
            commintItem = String.format(commintItem, commitments.get(0).getItemContent());
            holder.commit.setText(commintItem);
        } else {
            holder.commit.setText("无");
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time together with the tapped view.
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
        // Decodes the image at 300×300 pixels and crops it to fill the view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_head)
                .override(300, 300)
                .centerCrop();
            // The icon path is joined directly onto the base URL, so a null icon becomes the text
            // "null" in the URL.
            Glide.with(mContext)
                    .load("https://portal.example/" + eventList.get(position).getIcon())
                    .apply(options)
                    .into(holder.imageView);
    }
    /**
     * Replaces any earlier listener; passing null turns off tap handling.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return eventList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView name;
        private TextView post;
        private TextView applyType;
        private TextView commit;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            rootLayout = view.findViewById(R.id.rootLayout);
            name = view.findViewById(R.id.name);
            post = view.findViewById(R.id.post);
            applyType = view.findViewById(R.id.apply_type);
            commit = view.findViewById(R.id.commit);
            imageView = view.findViewById(R.id.image);

        }
    }


}
