/*
 * Supplies a MagicIndicator's CommonNavigator with one ColorTransitionPagerTitleView per title and
 * one LinePagerIndicator. showPages wires a whole activity: it puts the views into view_pager
 * through OrgActiviesSlidePagerAdapter, builds the navigator over the same titles and binds the
 * indicator to the pager. After that, swiping moves the title colours and the line, and tapping a
 * title moves the pager. The titles list is shared by both adapters, so each title's position must
 * match its view's position.
 */
package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.wisdompartybuilding.R;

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

import java.util.List;

/**
 * The tab titles above a ViewPager, each an equal share of the screen width, with a short line
 * under the selected one. A tap on a title shows its page.
 */
public class TitleNavigatorAdapter extends CommonNavigatorAdapter {
    private List<String> mDataList;
    private ViewPager mViewPager;

    public TitleNavigatorAdapter(List<String> dataList, ViewPager viewPager) {
        mDataList = dataList;
        mViewPager = viewPager;
    }

    /**
     * Shows the views as the pages of the activity's view_pager, with their titles in its
     * magic_indicator.
     */
    public static void showPages(Activity activity, List<View> views, List<String> titles) {
        // The activity's content must already include a ViewPager with id view_pager and a
        // MagicIndicator with id magic_indicator.
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
        viewPager.setAdapter(new OrgActiviesSlidePagerAdapter(views, titles));
        MagicIndicator magicIndicator = (MagicIndicator) activity.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new TitleNavigatorAdapter(titles, viewPager));
        magicIndicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind passes the pager's scroll and selection events to the indicator, so
        // the line and title colours follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public int getCount() {
        // A null title list counts as no titles.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setText(mDataList.get(index));
        // The title colour blends from title_color to tab_bottom_line as its page becomes
        // selected, and back again as the page is left.
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.title_color));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.tab_bottom_line));
        // Each title gets an equal share of the screen width by integer division: 1080 px and 3
        // titles give 360 px each. It is only reached when the count, and so the list size, is
        // above zero.
        simplePagerTitleView.setWidth(context.getResources().getDisplayMetrics().widthPixels / mDataList.size());
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured when the view is made, so each title moves the pager to its
                // own page.
                mViewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the set width instead of the title's width: 8 dp wide, 4
        // dp high and rounded by 2 dp, each turned into pixels for the screen density by dip2px.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 4));
        indicator.setLineWidth(UIUtil.dip2px(context, 8));
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setColors(context.getResources().getColor(R.color.tab_bottom_line));
        return indicator;
    }
}
