package com.syvovio.ssc.wisdompartybuilding.module.addressBook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;

import java.util.List;

/**
 * The address book's rows, sorted by letter; the first row of each letter shows the letter above
 * the name. A section is the letter's character.
 */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows another list (a search result).
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalog = convertView.findViewById(R.id.catalog);
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(model.getName());
        return convertView;
    }

    /**
     * The letter's character of the row at the position.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * The first row of the letter, or -1 when no row has it.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
