/*
 * A LinearLayout that inflates a swipe-to-load list of OrgRelationDetailInfo items with a no-data
 * view. The refresh and load-more listeners keep a page counter in step with the list: refresh
 * clears the list and goes back to page 1, while load-more moves to the next page. All
 * constructors pass the tab index down to the five-argument form, which calls the four-argument
 * LinearLayout constructor available from API level 21.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgRelationshipAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.OrgRelationDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class MainTabView extends LinearLayout {
    private OrgRelationshipAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private Context mContext;
    private View noData;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerview;
    private List<OrgRelationDetailInfo> mArticalList = new ArrayList<>();

    /**
     * Page numbers start at 1; refresh resets the counter to 1 and each load-more adds one.
     */
    private int page = 1;
    private int index;
    private int flowType = 0;

    public MainTabView(Context context, int index) {
        this(context, index, null);
    }

    public MainTabView(Context context, int index, AttributeSet attrs) {
        this(context, index, attrs, 0);
    }

    public MainTabView(Context context, int index, AttributeSet attrs, int defStyleAttr) {
        this(context, index, attrs, defStyleAttr, 0);
    }

    public MainTabView(Context context, int index, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.index = index;
        initUi();
    }

    private void initUi() {
        // Inflating with this as root attaches the layout to this view, so findViewById on this
        // finds its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_org_relationship, this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        noData = view.findViewById(R.id.no_data);

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the page is reset, so a
                // RecyclerView bound to this list does not keep counting the removed items.
                mArticalList.clear();
                // The adapter may not have been created yet, so it is only notified when it
                // exists.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                page = 1;

            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;

            }
        });
    }

}
