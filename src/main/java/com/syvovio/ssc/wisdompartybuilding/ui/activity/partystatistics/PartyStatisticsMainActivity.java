/*
 * Shows the menu of six statistics categories in a vertical RecyclerView. Icon and title lists are
 * built in parallel, zipped into maps keyed "icon" and "title", and the resulting list is handed
 * to PartyStatisticsAdapter. The back button and back area finish the activity.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partystatistics;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.PartyStatisticsAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyStatisticsMainActivity extends BasicActivity implements View.OnClickListener {
    private Button idTopRight;
    private TextView title;
    private LinearLayout backlayout;
    private Button back;
    private PartyStatisticsAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Row data shared with the adapter by reference; it is filled before the adapter is created.
     */
    private ArrayList<HashMap<String, Object>> infoList = new ArrayList<>();
    private ArrayList<Object> iconList = new ArrayList<>();
    private ArrayList<Object> titleList = new ArrayList<>();
    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_statistics_main);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        recyclerview = (RecyclerView) findViewById(R.id.swipe_target);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);
    }

    private void initData() {
        title.setText("党内统计");

        // The list is filled before the adapter is built, so the first layout already shows all
        // six rows.
        initList();
        mAdapter = new PartyStatisticsAdapter(this, infoList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the pool keep up to 20 recycled views of view type 0.
        recyclerview.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyDataSetChanged();

    }

    private void initList() {
        initIconList();
        initTitleList();
        // The loop is bounded by iconList, and titleList holds the same six entries, so the i-th
        // icon is paired with the i-th title.
        for (int i = 0; i < iconList.size(); i++) {
            HashMap<String, Object> dataItem = new HashMap<>();
            dataItem.put("icon", iconList.get(i));
            dataItem.put("title", titleList.get(i));
            infoList.add(dataItem);
        }
    }

    private void initIconList() {
        // Resource ids are boxed to Integer when added to this Object list.
        iconList.add(R.mipmap.org_info_icon);
        iconList.add(R.mipmap.org_life_icon);
        iconList.add(R.mipmap.member_info_icon);
        iconList.add(R.mipmap.org_relationship_icon);
        iconList.add(R.mipmap.excelper_formance_icon);
        iconList.add(R.mipmap.party_fee_icon);
    }

    private void initTitleList() {
        // These titles are the same strings, in the same order, as the titles
        // PartyStatisticsDetailActivity sets for ids 0 to 5.
        titleList.add("党组织信息");
        titleList.add("组织生活");
        titleList.add("党员信息");
        titleList.add("组织关系转接");
        titleList.add("创先争优");
        titleList.add("党费统计");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back: {
                finish();
            }
            break;
        }
    }
}
