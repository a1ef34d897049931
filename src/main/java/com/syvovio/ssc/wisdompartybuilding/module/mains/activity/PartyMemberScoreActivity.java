/*
 * Two-tab party member points screen. The first page is MyScoreView and the second is
 * ScorePublishView, paged by a ViewPager and labelled by a MagicIndicator tab bar. initView builds
 * both pages and their adapter, sets up the title bar with a rules button, and then links the
 * indicator and the pager with ViewPagerHelper so swiping and tab taps stay in step. Back and
 * rules taps both go through the activity's onClick.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;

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

/**
 * 党员积分主页
 */
public class PartyMemberScoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the tab titles, in the same order as the pages added to mViewList.
     */
    private final static String[] CHANNELS = {"本人积分", "积分公示"};

    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, so titles cannot be added or
     * removed through it.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ViewPager mViewPager;
    MyScoreView myScoreView;
    ScorePublishView scorePublishView;
    /**
     * The page at index i is shown under the title at index i of mDataList.
     */
    private List<View> mViewList = new ArrayList<>();
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private Button btn_right;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        initView();
        initTitle();
        initMagicIndicator();
    }

    /**
     * Builds the two page views in tab order and sets a new adapter on the pager, replacing any
     * adapter set before.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        myScoreView = new MyScoreView(this);
        scorePublishView = new ScorePublishView(this);
        mViewList.add(myScoreView);
        mViewList.add(scorePublishView);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initTitle() {
        TextView txtTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        txtTitle.setText("党员积分");
        btn_right = findViewById(R.id.id_top_right);
        btn_right.setText("积分规则");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        // Clearing all compound drawables leaves the right button as text only.
        btn_right.setCompoundDrawables(null, null, null, null);
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With CHANNELS as declared this is always 2. The null check only guards an unset
                // list.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                // Each tab is half the display width, so the two tabs fill the row. For example, a
                // 1080 px wide display gives each tab 540 px.
                simplePagerTitleView.setWidth(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping a tab moves the pager to that
                        // same page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 8 dp width set below rather than the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The navigator must be set before binding so the pager's scroll and page events have tabs
        // to move.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.back:
            // Both back views fall through to the same onBackPressed.
            case R.id.backlayout:
                onBackPressed();
                break;
            case R.id.id_top_right://积分规则
                Intent intent = new Intent(this, ScoreRuleActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_partymember_score;
    }

}
