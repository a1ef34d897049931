/*
 * Shows a paged list of score rows with a year selector and pull-to-refresh and load-more
 * gestures, inflated into this LinearLayout. The same dataList instance is handed to the adapter,
 * and the handlers clear it in place before reloading. Picking a year or pulling to refresh clears
 * the list, sets page back to 1 and calls getTotalData and then getDetailScores. Load-more adds
 * one to page and calls only getDetailScores. The fields year and page are shared between these
 * handlers and the two loading methods.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PartyMemberScoreAdapter;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.MySpinner;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.OnSelectedListener;
import com.syvovio.ssc.wisdompartybuilding.module.mains.widget.WrapContentLinearLayoutManager;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyScoreView extends LinearLayout {
    /**
     * Cleared in place and followed by notifyDataSetChanged, so the adapter goes on using this
     * same instance.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private PartyMemberScoreAdapter adapter;
    private Context mContext;
    private TextView tv_total_score, tv_party_rank;
    private MySpinner yearSpinner;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LoadFooterView swipe_load_more_footer;
    private LoadHeaderView swipe_refresh_header;
    /**
     * Replaced during setup with the current year and on each spinner selection, so this starting
     * value does not last past construction.
     */
    private int year = 2019;
    /**
     * Page number that starts at 1, is reset to 1 on refresh or a year change, and goes up by one
     * on each load-more.
     */
    private int page = 1;


    public MyScoreView(Context context) {
        this(context, null);
    }

    public MyScoreView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyScoreView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Only defStyleAttr reaches the superclass; defStyleRes is accepted but not used.
     */
    public MyScoreView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        onLoadLayout();

    }

    private void onLoadLayout() {
        // Passing this as the root attaches the inflated children straight into this view, so
        // content is this view and the lookups below search its children.
        View content = LayoutInflater.from(mContext).inflate(R.layout.layout_my_score, this);
        recyclerView = content.findViewById(R.id.swipe_target);
        tv_total_score = content.findViewById(R.id.tv_total_score);
        tv_party_rank = content.findViewById(R.id.tv_party_rank);
        swipeToLoadLayout = content.findViewById(R.id.swipeToLoadLayout);
        swipe_load_more_footer = content.findViewById(R.id.swipe_load_more_footer);
        swipe_refresh_header = content.findViewById(R.id.swipe_refresh_header);

        yearSpinner = content.findViewById(R.id.year_spinner);
        // The handler uses dataList and adapter, which are assigned further down, so no selection
        // may be delivered before this method has created them.
        yearSpinner.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String s, View view, int positon) {
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                // The selected text must be a numeric year, for example "2020" gives year 2020;
                // anything else throws NumberFormatException.
                year = Integer.valueOf(s);
                getTotalData();
                getDetailScores();
            }
        });

        dataList = new ArrayList<HashMap<String, String>>();
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new PartyMemberScoreAdapter(mContext, dataList);
        // Lets the pool keep up to 20 spare holders of view type 0 instead of the default count.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new PartyMemberScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean executed) {

            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getTotalData();
                getDetailScores();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the fetch, so after a refresh (page 1) the first load-more
                // asks for page 2.
                page++;
                getDetailScores();
            }
        });

        yearSpinner.setSpinnerList(CommonUtil.getYearList(2015));
        // Selecting index 0 below does not set year by itself, so the first spinner entry has to
        // be the current year for the label and the loaded data to match.
        year = Integer.valueOf(CommonUtil.getCurrentYear());
        yearSpinner.setSelectedItem(0);
        // The first load runs during construction, before the view is attached to a window.
        getTotalData();//获取总分
        getDetailScores();//获取详情
    }

    public void getTotalData() {

    }

    private void getDetailScores() {

    }

}
