/*
 * Builds the home tab: a ViewPager of five content pages with a MagicIndicator tab strip above it.
 * onCreateView inflates the layout, rebuilds the page list through addPages, keeps every page
 * alive off screen, and binds the strip to the pager so taps and swipes stay in step.
 * setCurrentPage lets the host jump to a page by index once the view exists.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.adapter.TitleNavigatorAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.ComprehensiveNewsView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.HomeNoticeView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.HomeRecommendView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.PartyAffairsView;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.home.SubstrateTrendsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 首页: the pages of the home tab (recommendations, notices, news, grassroots news, party affairs)
 * under a tab strip. Page 2 is the party-building news that the home group "党建动态" leads to.
 */
public class MainPageFragment extends Fragment {

    private static final String[] CHANNELS = {"推荐", "通知公告", "党建动态", "基层动态", "党务公开"};
    /**
     * Tab titles; page i of mViewList appears under title i.
     */
    protected List<String> mDataList = Arrays.asList(CHANNELS);
    private List<View> mViewList = new ArrayList<View>();
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    public MainPageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tab_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        // The pages cast their context to BasicActivity, so they are built on the hosting screen.
        Context context = getActivity();
        // The list is cleared first because onCreateView can run again on the same fragment
        // instance, e.g. when it comes back from the back stack, and would otherwise double the
        // pages.
        mViewList.clear();
        addPages(context, mViewList);
        // The off-screen limit equals the page count (5 here), so no page is destroyed when
        // swiping away and each keeps its loaded content.
        viewPager.setOffscreenPageLimit(mViewList.size());
        viewPager.setAdapter(new OrgActiviesSlidePagerAdapter(mViewList, mDataList));
        initMagicIndicator(context);
        return view;
    }

    /**
     * The pages, in the order of mDataList.
     */
    protected void addPages(Context context, List<View> pages) {
        pages.add(new HomeRecommendView(context));
        pages.add(new HomeNoticeView(context));
        pages.add(new ComprehensiveNewsView(context));
        pages.add(new SubstrateTrendsView(context));
        pages.add(new PartyAffairsView(context));
    }

    private void initMagicIndicator(Context context) {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Tab taps reach viewPager through TitleNavigatorAdapter; ViewPagerHelper.bind feeds pager
        // scrolls back to the strip.
        commonNavigator.setAdapter(new TitleNavigatorAdapter(mDataList, viewPager));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Shows the home page of that index.
     */
    public void setCurrentPage(int page) {
        // Needs onCreateView to have run, since viewPager is set there; e.g. 2 shows the
        // party-building news page.
        viewPager.setCurrentItem(page);
    }
}
