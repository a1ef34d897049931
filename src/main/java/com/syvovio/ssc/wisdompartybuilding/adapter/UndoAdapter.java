/*
 * Binds UndoInfo items to item_undo rows, showing the title and creation time as given. A click on
 * the whole row is passed with its position to the OnItemClickListener from myInterface; the
 * adapter opens nothing itself, so the listener decides what each item leads to. Without a
 * listener set, taps do nothing.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UndoInfo;
import com.syvovio.ssc.wisdompartybuilding.myInterface.OnItemClickListener;

import java.util.List;

/**
 * The to-do rows of the to-do tab: text and time; a tap goes to the listener, which opens the
 * screen of the item's type.
 */
public class UndoAdapter extends RecyclerView.Adapter<UndoAdapter.ViewHolder> {
    private List<UndoInfo> eventList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public UndoAdapter(Context context, List<UndoInfo> eventList) {
        mContext = context;
        this.eventList = eventList;
    }

    /**
     * Can be set before or after the rows are bound, because the click handler reads this field
     * only when a tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_undo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(eventList.get(position).getTitle());
        holder.time.setText(eventList.get(position).getCreateTime());
        // Set on itemView so a tap anywhere in the row counts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set later still gets taps on rows already
                // shown.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
        }
    }
}
