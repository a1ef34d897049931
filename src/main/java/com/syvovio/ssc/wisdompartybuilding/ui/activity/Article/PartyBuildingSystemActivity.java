/*
 * Builds a tabbed screen of three PartyBuildSystemView pages under the shared title bar, one per
 * CHANNELS entry. It hands the views and titles to TitleNavigatorAdapter.showPages. The back
 * button and its surrounding layout both close the screen.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.TitleNavigatorAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 党建制度: the building-system documents in three tabs, one PartyBuildSystemView each (index 0, 1
 * and 2 list article types 2101, 2102 and 2103).
 */
public class PartyBuildingSystemActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;

    /**
     * Tab order must match the PartyBuildSystemView indexes.
     */
    private static final String[] CHANNELS = new String[]{"党内法规", "制度文件", "工作规范"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same title-bar-and-tabs layout is used by the other tabbed screens here.
        setContentView(R.layout.activity_online_test);
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(this);
        backlayout.setOnClickListener(this);

        title.setText("党建制度");
        // Each page gets its loop index, so the view at position i belongs with CHANNELS[i].
        for (int i = 0; i < CHANNELS.length; i++) {
            mViewList.add(new PartyBuildSystemView(this, i));
        }
        // mDataList and mViewList were filled in the same order, so each title lines up with its
        // page by index.
        TitleNavigatorAdapter.showPages(this, mViewList, mDataList);
    }

    @Override
    public void onClick(View v) {
        // Both ids finish the screen; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}
