/*
 * Shows the study-management screen: a title bar with back controls over a container holding one
 * StudyManageView built with type 0.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

/**
 * 学习管理: the party school study points ranking (StudyManageView, type 0) with the user's rank.
 */
public class StudyManageActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the statistics detail screen; only its container, title and
        // back ids are used here.
        setContentView(R.layout.activity_party_statistics_detail);
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("学习管理");
        ((FrameLayout) findViewById(R.id.container)).addView(new StudyManageView(this, 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                // Both controls share this path with the system back.
                onBackPressed();
                break;
        }
    }
}
