/*
 * Hosts the member score screen as a two-page ViewPager. Page 0 is a MyScoreView and page 1 a
 * ScorePublishView; both are built in initView and handed, with the CHANNELS titles, to
 * OrgActiviesSlidePagerAdapter. initMagicIndicator builds a tab strip from the same titles and
 * binds it to the pager, so swipes and tab taps stay in step. The title bar shows the screen title
 * and a right-hand button that opens ScoreInstructionActivity, while back and backlayout both
 * navigate back.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

public class PartyMemberScoreActivity extends BasicActivity implements View.OnClickListener{
    private Button btn_right;
    private ViewPager mViewPager;
    private List<View> mViewList;
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    /**
     * Tab titles. Their order must match the order in which views are added to mViewList, because
     * tapping tab i selects pager page i.
     */
    private final static String[] CHANNELS = new String[] { "本人积分", "积分公示"};
    /**
     * A fixed-size list backed by CHANNELS. It serves both as the pager titles and as the
     * indicator's item count.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    MyScoreView myScoreView;
    ScorePublishView scorePublishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partymember_score);
        // mViewList must exist before initView adds the pages. initMagicIndicator runs last
        // because ViewPagerHelper binds it to the pager after initView has set the real adapter.
        mViewList = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);

        initView();
        initTitle();
        initMagicIndicator();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // MyScoreView starts its network requests in its constructor, so the own-score page loads
        // as soon as this screen opens. Passing this activity satisfies its need for a
        // BasicActivity context.
        myScoreView = new MyScoreView(this);
        scorePublishView = new ScorePublishView(this);

        mViewList.add(myScoreView);
        mViewList.add(scorePublishView);
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.backlayout).setOnClickListener(this);
        title.setText("党员积分");

        btn_right = (Button) findViewById(R.id.id_top_right);
        btn_right.setText("积分规则");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        // Removing all compound drawables leaves the right-hand button as text only.
        btn_right.setCompoundDrawables(null, null, null, null);
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mDataList; a null list yields no tabs.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager winManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Each title takes half the display width, so the two tabs fill the row; for
                // example, a 1080 px display gives 540 px per tab.
                int width = winManager.getDefaultDisplay().getWidth();
                colorTransitionPagerTitleView.setWidth(width / 2);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the same index, and the binding made
                        // by ViewPagerHelper then moves the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below (8 dp) rather than the
                // title's width; the line is 4 dp tall with 2 dp rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 8));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
            case R.id.backlayout:
                // Both back controls call onBackPressed rather than finish, so any back handling
                // in BasicActivity still applies.
                onBackPressed();
                break;
            case R.id.id_top_right:
                Intent intent = new Intent(PartyMemberScoreActivity.this, ScoreInstructionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
