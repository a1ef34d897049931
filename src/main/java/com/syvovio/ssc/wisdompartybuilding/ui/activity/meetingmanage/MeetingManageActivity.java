/*
 * Shows two tabbed pages, current meetings and history meetings, each a MeetingManageView held in
 * a ViewPager. A MagicIndicator tab strip is bound to the pager. The launch button opens
 * MeetingLunchActivity for a result. When that activity finishes with result 1 while the first
 * page is showing, the current-meeting page clears its data and requests it again.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MeetingManageActivity extends BasicActivity implements View.OnClickListener {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab order matches mViewList: index 0 is the current-meeting view and index 1 is the history
     * view.
     */
    private static final String[] CHANNELS = new String[]{"当前会议", "历史会议"};
    /**
     * Arrays.asList gives a fixed-size view, so the tab count stays at the length of CHANNELS.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private List<View> mViewList = new ArrayList<>();// 页面View集合(ViewPager的每一个页面)

    private MeetingManageView currentMeeting;//当前会议
    private MeetingManageView historyMeeting;//历史会议

    private LinearLayout backlayout;

    private Button back;

    private TextView title;

    private Button idTopRight;

    private Button lunchMeetingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_manage);
        initUi();
        initData();
    }

    private void initUi(){
        backlayout = (LinearLayout)findViewById(R.id.backlayout);
        back = (Button)findViewById(R.id.back);
        title = (TextView)findViewById(R.id.title);
        idTopRight = (Button)findViewById(R.id.id_top_right);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        lunchMeetingBtn = (Button)findViewById(R.id.lunch_meeting_btn);
        // initMagicIndicator binds to viewPager, so it must run after viewPager is looked up.
        initMagicIndicator();
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        idTopRight.setOnClickListener(this);
        lunchMeetingBtn.setOnClickListener(this);
    }

    private void initData(){
        title.setText("会议管理");
        // Hidden with INVISIBLE, so the button keeps its space in the bar; its click listener has
        // no case in onClick.
        idTopRight.setVisibility(View.INVISIBLE);
        // The second argument matches the page index: 0 for current meetings, 1 for history.
        currentMeeting = new MeetingManageView(this,0);
        historyMeeting = new MeetingManageView(this,1);
        mViewList.add(currentMeeting);
        mViewList.add(historyMeeting);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList,mDataList);
        viewPager.setAdapter(mPagerAdapter);
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list; with CHANNELS this returns 2.
                return mDataList == null ? 0 : mDataList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));

                WindowManager winManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Each title gets half the display width, so the two tabs fill the row.
                simplePagerTitleView.setWidth((winManager.getDefaultDisplay().getWidth()) / 2);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page; swipes update the strip through the
                        // ViewPagerHelper binding below.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);     //导航的中横线指示器
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Draws the vertical line image only between the titles, inset by 5dp.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 5));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.mipmap.line_vertical));

        // Keeps the indicator's scroll position and selected tab in step with the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
            case R.id.back:
                this.finish();
                break;
            case R.id.lunch_meeting_btn:
                Intent lunchIntent = new Intent(MeetingManageActivity.this, MeetingLunchActivity.class);
                // Request code 1; MeetingLunchActivity sets result 1 after a successful submit.
                startActivityForResult(lunchIntent,1);

                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. Only the current-meeting page reloads, and only when it
        // is the visible page.
        if (viewPager.getCurrentItem() == 0&&resultCode==1) {
            currentMeeting.clearData();
            currentMeeting.requestNetWorkData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
