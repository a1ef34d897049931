/*
 * Builds a two-tab screen in the shared tabbed layout. An all-posts page and a my-posts page, each
 * given its tab index, go with the CHANNELS titles to TitleNavigatorAdapter.showPages. The back
 * button and its layout both close the screen.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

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
 * 互动交流: two tabs, everybody's posts and the member's own posts.
 */
public class InteractionActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Tab order matches mViewList: index 0 all posts, index 1 my posts.
     */
    private static final String[] CHANNELS = new String[]{"全部动态", "我的动态"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);
        // No view fields are kept: the click listeners and the title are set straight on the
        // looked-up views.
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("互动交流");
        // The second argument is the page's tab position, the same as its place in mViewList.
        mViewList.add(new InteractionAllView(this, 0));
        mViewList.add(new InteractionMineView(this, 1));
        TitleNavigatorAdapter.showPages(this, mViewList, mDataList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
        }
    }
}
