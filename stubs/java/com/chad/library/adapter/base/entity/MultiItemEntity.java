// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item that says which row layout shows it.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
