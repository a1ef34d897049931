/*
 * Shows the online tests as two swipeable pages under a tab strip, one tab for untested papers and
 * one for tested papers. onCreate builds the pages first, then the title bar, then the indicator,
 * because the indicator binds to the ViewPager that initView sets up. Each page is an
 * OnlineTestView built with this activity and its index, 0 or 1. Both pages go, together with the
 * tab labels, into an OrgActiviesSlidePagerAdapter. The refreshflag field makes onResume reload
 * both pages on every resume except the first.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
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

public class OnlineTestActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Tab labels in tab order: index 0 is untested, index 1 is tested. mDataList wraps this array
     * as a fixed-size list that also supplies the navigator's tab count and titles.
     */
    private final static String[] CHANNELS = new String[]{"未测试", "已测试"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Holds the pages in the same order as mDataList, so page i sits under tab title i.
     */
    private List<View> mViewList = new ArrayList<>();
    OnlineTestView currentTest, historyTest;
    /**
     * Stays false until the first onResume, which comes straight after onCreate has built fresh
     * pages.
     */
    boolean refreshflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);

        initView();

        initTitle();

        initMagicIndicator();

    }

    /**
     * Adds the pages in tab order. This must run before initMagicIndicator, which binds to
     * mViewPager.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        currentTest = new OnlineTestView(this, 0);
        historyTest = new OnlineTestView(this, 1);
        mViewList.add(currentTest);
        mViewList.add(historyTest);

        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        mViewPager.setAdapter(mPagerAdapter);

    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        // The back icon and the layout around it both route to onClick, which goes back.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("在线测试");
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the label list, so a new label only gets a working tab if a
                // matching page is also added to mViewList.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Each title takes half the display width so the two tabs fill the row; on a 1080
                // px wide display each title is 540 px.
                simplePagerTitleView.setWidth(winManager.getDefaultDisplay().getWidth() / 2);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each title's listener jumps to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed bar, 8 dp wide and 4 dp high with 2 dp rounded
                // corners, under the selected title instead of stretching it to the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with the pager's scrolling and page selection.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because the pages were just created; each later resume,
        // after another screen covered this one, reloads both pages.
        if (refreshflag) {
            currentTest.refeshData();
            historyTest.refeshData();
        }
        refreshflag = true;
    }
}
