/*
 * Base RecyclerView adapter that keeps a typed item list and an optional click listener for
 * subclasses to use when binding rows. setItems replaces the whole list and redraws every row.
 */
package cn.com.elsatro.cashiersdk.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items = new ArrayList<>();

    protected OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * The list passed in is copied, so later changes to the caller's list do not reach the
     * adapter. A null argument throws in addAll.
     */
    public void setItems(List<T> items) {
        List<T> list = new ArrayList<>();
        list.addAll(items);
        this.items = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
