/*
 * Shows the organisation-relationship transfer screen as three swipeable pages, each an
 * OrgRelationshipView built with its tab index, so one view class serves the pending, internal and
 * outgoing lists. onCreate creates them in CHANNELS order and gives pages and titles to
 * TitleNavigatorAdapter.showPages; onActivityResult reloads every page after a successful request
 * 100.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.organizationalrelationship;

import android.content.Intent;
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
 * 组织关系转接: the transfers waiting for the user's review, the internal transfers and the
 * transfers out, one OrgRelationshipView each (index 0, 1, 2).
 */
public class OrgRelationshipActivity extends BasicActivity implements View.OnClickListener {

    private final static String[] CHANNELS = new String[]{"待处理", "组织关系转接", "组织关系转出"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("组织关系转接");

        // Index i chooses the list a view loads; e.g. i = 2 builds the outgoing-transfers page,
        // matching the third title.
        for (int i = 0; i < CHANNELS.length; i++) {
            mViewList.add(new OrgRelationshipView(this, i));
        }
        TitleNavigatorAdapter.showPages(this, mViewList, mDataList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A transfer application was sent (TransferOutApplicationActivity, request 100): every
        // list loads again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // On each page resetData runs before RequestNetworkData; the cast holds because
            // onCreate adds only OrgRelationshipView instances to mViewList.
            for (View view : mViewList) {
                ((OrgRelationshipView) view).resetData();
                ((OrgRelationshipView) view).RequestNetworkData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon and its layout both go through onBackPressed.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
        }
    }
}
