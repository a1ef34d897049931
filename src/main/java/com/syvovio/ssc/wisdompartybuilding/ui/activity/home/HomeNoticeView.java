/*
 * Builds a two-tab notice panel: a ViewPager holding two NoticeView pages created with modes 0 and
 * 1, and a MagicIndicator title strip bound to it. Construction inflates the layout into this
 * view, then sets up the strip before filling the pager. Each tab has a fixed 90 by 26 dp size,
 * with a blank divider drawable between the tabs. Tapping a title moves the pager to that title's
 * page.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.home;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.OrgActiviesSlidePagerAdapter;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.NoticeView;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.SyvoVioTitleView2;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HomeNoticeView extends LinearLayout {

    private MagicIndicator magicIndicator;
    private Context mContext;
    private ViewPager viewPager;

    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private List<View> mViewList = new ArrayList<>();
    private NoticeView partyDepartmentView;
    private NoticeView directDepartmentView;

    /**
     * Tab titles in page order. Title i labels the NoticeView created with mode i.
     */
    private static final String[] CHANNELS = {"党委及部门", "直属党支部"};
    /**
     * This list goes both to the tab strip and to the pager adapter, so the tab count and the page
     * count come from the same list.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    public HomeNoticeView(Context context) {
        this(context, null);
    }

    public HomeNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_notice, this);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The strip is bound to the pager before the pager has an adapter. initData sets the
        // adapter right after.
        initMagicIndicator();
        initData();
    }

    private void initData() {
        partyDepartmentView = new NoticeView(mContext, 0);
        directDepartmentView = new NoticeView(mContext, 1);
        mViewList.add(partyDepartmentView);
        mViewList.add(directDepartmentView);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        viewPager.setAdapter(mPagerAdapter);
    }

    private void initMagicIndicator() {
        // Looks up the same view init already found. findViewById on this layout searches its
        // inflated children.
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SyvoVioTitleView2(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#848ea5"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                WindowManager winManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Fixed at 90 dp wide and 26 dp high, so two tabs span 180 dp plus the divider,
                // whatever the screen width.
                simplePagerTitleView.setWidth(UIUtil.dip2px(mContext, 90));
                simplePagerTitleView.setHeight(UIUtil.dip2px(mContext, 26));

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page. The page change then updates the
                        // title colours through the ViewPagerHelper binding.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The title container is read after setNavigator, which attaches the navigator and builds
        // its title views.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The layout_blank drawable spaces the titles apart. SHOW_DIVIDER_MIDDLE places it only
        // between tabs, not at the two ends.
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.layout_blank));
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
