/*
 * Footer view that SwipeToLoadLayout drives through its trigger callbacks. It inflates item_head
 * once and afterwards changes only the text of tv_footview. onSwipe switches between the pull and
 * release prompts while dragging, onLoadMore shows the loading text, and onReset restores the pull
 * prompt. The other callbacks leave the view as it is.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.syvovio.ssc.wisdompartybuilding.R;

/**
 * Load-more footer for SwipeToLoadLayout. It shows status text from the item_head layout, as
 * LoadHeaderView does for the refresh header.
 */
public class LoadFooterView extends LinearLayout implements SwipeLoadMoreTrigger, SwipeTrigger {
    private TextView tvStatus;

    public LoadFooterView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs once on every
        // creation path.
        this(context, null);
    }

    public LoadFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(getContext(), R.layout.item_head, null);
        addView(view, lp);
        tvStatus = (TextView) view.findViewById(R.id.tv_footview);
        tvStatus.setText("上拉加载更多");
    }

    @Override
    public void onLoadMore() {
        tvStatus.setText("正在加载");
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSwipe(int distance, boolean isComplete) {
        // Pulling up at least the footer's own height switches to the release prompt.
        if (!isComplete) {
            // distance is negative when pulled up, so -distance is the pulled amount. With a
            // 120-pixel footer, -130 shows the release prompt and -80 the pull prompt.
            if (-distance >= getHeight()) {
                tvStatus.setText("松开加载更多");
            } else {
                tvStatus.setText("上拉加载更多");
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onReset() {
        tvStatus.setText("上拉加载更多");
    }
}
