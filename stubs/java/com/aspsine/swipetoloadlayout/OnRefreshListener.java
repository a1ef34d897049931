// Stand-in for the SwipeToLoadLayout library: told when the layout starts refreshing.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
