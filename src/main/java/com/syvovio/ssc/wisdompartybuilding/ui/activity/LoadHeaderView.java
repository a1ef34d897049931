/*
 * Pull-to-refresh header for SwipeToLoadLayout that inflates the item_head layout and updates its
 * one status text as the swipe goes on. onSwipe shows "下拉刷新" while the pull is shorter than the
 * header's own height and "松开刷新" once it reaches it, onRefresh shows "正在刷新", and onReset sets a
 * fixed text.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.syvovio.ssc.wisdompartybuilding.R;

public class LoadHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private TextView tvStatus;

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once whether
     * the view is built in code or from XML.
     */
    public LoadHeaderView(Context context) {
        this(context, null);
    }

    public LoadHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated content fills the width and takes only the height it needs, which sets the
        // threshold height used in onSwipe.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(getContext(), R.layout.item_head, null);
        addView(view, lp);
        tvStatus = (TextView) view.findViewById(R.id.tv_footview);
    }

    @Override
    public void onRefresh() {
        tvStatus.setText("正在刷新");
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSwipe(int distance, boolean isComplete) {
        // Updates after completion are ignored so the current status stays; otherwise, with a
        // 120-pixel header, a pull of 80 shows "下拉刷新" and 120 or more shows "松开刷新".
        if (!isComplete) {
            if (distance >= getHeight()) {
                tvStatus.setText("松开刷新");
            } else {
                tvStatus.setText("下拉刷新");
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
        tvStatus.setText("测试测试");
    }
}
