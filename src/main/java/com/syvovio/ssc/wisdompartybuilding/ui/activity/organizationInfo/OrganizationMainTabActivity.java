/*
 * Shows the organisation-information screen: a title bar with back controls over three swipeable
 * pages, the party organisation, other organisation and department views, titled from CHANNELS.
 * onCreate builds the pages in tab order and hands pages and titles to
 * TitleNavigatorAdapter.showPages, which pairs them by index.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.TitleNavigatorAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组织信息: three tabs, the party organisation tree, the other organisations and the departments.
 */
public class OrganizationMainTabActivity extends BasicActivity implements View.OnClickListener {

    private final static String[] CHANNELS = new String[]{"党组织", "其他组织", "部门"};
    /**
     * Tab titles; title i names the page at index i of mViewList, so both lists must keep the same
     * length and order.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("组织信息");

        // In the order of CHANNELS.
        mViewList.add(new PartyOrgView(this, R.layout.activity_organization_info_main));
        mViewList.add(new OtherPartyOrgView(this, R.layout.activity_organization_info_main));
        mViewList.add(new PartyDepartmentView(this, R.layout.activity_organization_info_main));
        TitleNavigatorAdapter.showPages(this, mViewList, mDataList);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the layout around it both act as the system back.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
        }
    }
}
