/*
 * Shows two pay lists as swipeable pages under a two-tab strip. The first page is a
 * PayInfoManageView built with flag -1 and the second one is built with flag 1. onCreate inflates
 * the layout, then initView builds the pages and the pager adapter, initTitle wires the back
 * controls, and initMagicIndicator binds the tab strip to the pager. Results that come back with
 * request codes 1001 and 1002 are applied in onActivityResult by editing the adapters of those two
 * views directly.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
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

public class PayInfoManageActivity extends BasicActivity implements View.OnClickListener {

    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * These are public so that onActivityResult can reach each view's mAdapter and its eventList.
     */
    public PayInfoManageView nopay,didpay;
    /**
     * The tab titles. Their order must match the order in which initView adds the views, so that
     * tab 0 labels the flag -1 page.
     */
    private static final String[] CHANNELS = new String[]{"待支付", "已支付"};
    /**
     * This is a fixed-size list view over CHANNELS. Its size, 2, gives both the tab count and the
     * number of titles passed to the pager adapter.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * The pager pages, in tab order. Only initView fills this list.
     */
    private List<View> mViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_payinfo_manage);
            mViewPager = (ViewPager) findViewById(R.id.view_pager);
            mViewPager.setAdapter(mPagerAdapter);
            initView();
            initTitle();
            initMagicIndicator();
        }

/**
 * Creates the two pages in the same order as the titles, then wraps both lists in the adapter and
 * sets it on the pager.
 */
private void initView(){
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        nopay = new PayInfoManageView(PayInfoManageActivity.this, -1);
        didpay = new PayInfoManageView(PayInfoManageActivity.this, 1);
        mViewList.add(nopay);
        mViewList.add(didpay);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Both back controls share this activity as their click listener, so either one ends up in
     * onClick.
     */
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("交纳管理");
    }

private void initMagicIndicator(){
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
       CommonNavigator commonNavigator = new CommonNavigator(this);
       commonNavigator.setAdapter(new CommonNavigatorAdapter(){
           @Override
           public int getCount(){
               // Returns 2 for the two channels, or 0 tabs if the list is null.
               return mDataList == null ? 0 : mDataList.size();
           }

           @Override
    public IPagerTitleView getTitleView(Context context,final int index){
               SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
               simplePagerTitleView.setText(mDataList.get(index));
               simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
               simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
               WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
               int width = wm.getDefaultDisplay().getWidth();
               // Each title takes half the display width, so the two tabs fill the row. For
               // example, a 1080 px wide display gives each title 540 px.
               simplePagerTitleView.setWidth(width / 2);
               simplePagerTitleView.setOnClickListener(new View.OnClickListener(){
                   @Override
                   public void onClick(View View){
                       // index is captured as final, so each title moves the pager to its own
                       // page.
                       mViewPager.setCurrentItem(index);
                   }
               });
               return simplePagerTitleView;
           }

           @Override
           public IPagerIndicator getIndicator(Context context){

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
           }
       });
       // The navigator must be set before getTitleContainer is used, because the title container
       // is read from the navigator that was just attached.
       magicIndicator.setNavigator(commonNavigator);
       LinearLayout titleContainer = commonNavigator.getTitleContainer();
       // SHOW_DIVIDER_MIDDLE draws the vertical line only between titles, never at the edges. It
       // is padded by 5 dp, converted to pixels.
       titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
       titleContainer.setDividerPadding(UIUtil.dip2px(this, 5));
       titleContainer.setDividerDrawable(getResources().getDrawable(R.mipmap.line_vertical));
        // Binding last links pager scrolling to the indicator line and the title colour
        // transitions, so swiping and tapping stay in step.
        ViewPagerHelper.bind(magicIndicator,mViewPager);
    }




    @Override
    public void onClick(View v) {
        // Both back ids fall through to onBackPressed. Any other id does nothing.
        switch (v.getId()) {
            case R.id.back:
            case R.id.backlayout:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a 1001 result, scans the unpaid list for the first row whose id or mergId equals
        // the returned "data" extra, and removes it. The break stops the scan after one removal,
        // so removing does not shift the loop index. For example, with ids [a, b, c] and data "b",
        // index 1 is removed and [a, c] remains.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            for (int i = 0; i < nopay.mAdapter.eventList.size(); i++) {
                if (nopay.mAdapter.eventList.get(i).get("id").equals(data.getStringExtra("data"))||nopay.mAdapter.eventList.get(i).get("mergId").equals(data.getStringExtra("data"))) {
                    nopay.mAdapter.eventList.remove(i);
                    break;
                }
            }
            // Runs whether or not a row matched, so the list is redrawn in either case.
            nopay.mAdapter.notifyDataSetChanged();
        }
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // A 1002 result only redraws the paid list from the rows it already holds. No new
            // request is made.
            didpay. mAdapter.notifyDataSetChanged();
        }
    }
}
