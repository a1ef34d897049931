package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * A fixed settings menu. Titles and icons come from parallel arrays indexed by position.
 */
public class MySettingsAdapter extends BaseAdapter {
    private Context context;
    String[] data;
    int[] images;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    boolean hasUnreadMessages;
    int score;

    /**
     * images needs at least as many entries as data, because the row count comes from data.
     */
    public MySettingsAdapter(Context context, String[] data, int[] images) {
        this.data = data;
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Both setters only store values. Call notifyDataSetChanged to redraw.
     */
    public void setHasUnreadMessages(boolean hasUnreadMessages) {
        this.hasUnreadMessages = hasUnreadMessages;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The ViewHolder constructor stores itself as the view's tag, so getTag below works for
        // new and recycled views alike.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mysettings, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.tv_settings_title.setText(data[position]);
        // Context.getDrawable(int) needs API level 21.
        holder.iv_item.setImageDrawable(context.getDrawable(images[position]));
        // The listener is read at bind time, so set it before the list is shown.
        if (onItemClickListener != null) {
            holder.layout_mysettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        // Row 1 carries the score and row 2 the unread mark. Reordering data moves these to the
        // wrong rows.
        if (position == 1) {
            holder.tv_right_text.setVisibility(View.VISIBLE);
            holder.tv_right_text.setText(String.valueOf(score));
        }

        if (position == 2) {
            if (hasUnreadMessages) {
                holder.iv_mark.setVisibility(View.VISIBLE);
            } else {
                holder.iv_mark.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_settings_title, tv_right_text;
        ImageView iv_item, iv_mark;
        LinearLayout layout_mysettings;

        public ViewHolder(View view) {
            tv_settings_title = (TextView) view.findViewById(R.id.tv_settings_title);
            iv_item = (ImageView) view.findViewById(R.id.iv_item);
            iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
            layout_mysettings = (LinearLayout) view.findViewById(R.id.layout_mysettings);
            tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
            // Set here so getView can recover the holder from a recycled view.
            view.setTag(this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
