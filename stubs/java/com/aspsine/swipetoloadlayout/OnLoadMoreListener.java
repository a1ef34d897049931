// Stand-in for the SwipeToLoadLayout library: told when the layout starts loading more.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
