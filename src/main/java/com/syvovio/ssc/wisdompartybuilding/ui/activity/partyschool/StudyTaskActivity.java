/*
 * Shows the study-task screen as two swipeable pages, StudyTaskView with state 0 and with state 1,
 * titled from CHANNELS; TitleNavigatorAdapter.showPages pairs each page with the title at the same
 * index.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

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
 * 学习任务: the user's study tasks, not yet studied (state 0) and studied (state 1), one
 * StudyTaskView each.
 */
public class StudyTaskActivity extends BasicActivity implements View.OnClickListener {

    private final static String[] CHANNELS = new String[]{"未完成", "已完成"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("学习任务");

        // The state argument matches the tab position: 0 sits under "未完成", 1 under "已完成".
        mViewList.add(new StudyTaskView(this, 0));
        mViewList.add(new StudyTaskView(this, 1));
        // Pages and titles must have the same order and count.
        TitleNavigatorAdapter.showPages(this, mViewList, mDataList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // The back icon and its layout both act as the system back.
                onBackPressed();
                break;
        }
    }
}
