/*
 * Hosts two NoticeView pages in a ViewPager under a two-tab indicator, one tab per entry of
 * CHANNELS. Positions 0 and 1 are passed to the views, which turn them into their notice kind.
 * Tapping a tab title moves the pager, and ViewPagerHelper keeps the indicator in step with
 * swipes. The search button sends the trimmed keyword only to the view on the current tab and
 * records that tab in searchIndex. Clearing the search field after a search reloads both views
 * with an empty keyword and sets searchIndex back to -1.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.Article;

import android.content.Context;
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
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;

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
 * 通知公告，党委及部门；分类[1党委及部门，2直属党支部]
 */
public class NoticeActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout backlayout;
    private Button back;
    private TextView title;
    private Button idTopRight;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Tab titles; their order must match mViewList, so the title at position 0 labels the
     * NoticeView built with index 0.
     */
    private static final String[] CHANNELS = new String[]{"党委及部门", "直属党支部"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private MyEditText etSearch;
    private Button btnSearch;

    private List<View> mViewList = new ArrayList<>();
    private NoticeView partyDepartmentView, directDepartmentView;
    private OrgActiviesSlidePagerAdapter mPagerAdapter;
    /**
     * Tab of the latest search, or -1 when no search is active; the clear listener reloads only
     * when it is not -1.
     */
    private int searchIndex = -1;

    /**
     * Last keyword handed to requestData, read through getKeyword; an empty string means no
     * filter.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initUI();
        initData();
    }

    private void initUI() {
        backlayout = (LinearLayout) this.findViewById(R.id.backlayout);
        back = (Button) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.title);
        idTopRight = (Button) this.findViewById(R.id.id_top_right);
        magicIndicator = (MagicIndicator) this.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        etSearch = (MyEditText) this.findViewById(R.id.et_search);
        btnSearch = (Button) this.findViewById(R.id.btn_search);

        btnSearch.setOnClickListener(this);

        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);

        // Runs after viewPager is found, because the indicator is bound to the pager at its end.
        initMagicIndicator();
    }

    private void initData() {
        title.setText("通知公告");
        idTopRight.setVisibility(View.INVISIBLE);
        // Indexes 0 and 1 follow the order of CHANNELS, so each title sits over its matching page.
        partyDepartmentView = new NoticeView(this, 0);
        directDepartmentView = new NoticeView(this, 1);
        mViewList.add(partyDepartmentView);
        mViewList.add(directDepartmentView);
        // The pager adapter gets views and titles together; both lists hold two entries.
        mPagerAdapter = new OrgActiviesSlidePagerAdapter(mViewList, mDataList);
        viewPager.setAdapter(mPagerAdapter);

        etSearch.setOnClearListener(new MyEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Only the searched tab was filtered, but both views are reloaded, each from page
                // 1 through clearList in requestData.
                if (searchIndex != -1) {
                    requestData(partyDepartmentView, "");
                    requestData(directDepartmentView, "");
                    searchIndex = -1;
                }
            }
        });
    }

    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title per channel, two here; each title needs a matching page in mViewList.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.title_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_bottom_line));
                WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Each title takes half the screen width, so the two channels fill the row
                // exactly.
                simplePagerTitleView.setWidth(winManager.getDefaultDisplay().getWidth()/2);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each click listener keeps its own tab position.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.tab_bottom_line));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // Draws the vertical line drawable between the titles, inset by 5 dp at both ends.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 5));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.mipmap.line_vertical));
        // Forwards pager scroll and selection to the indicator so the underline follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }


    private void search() {
        // This local keyword hides the field; the field changes only in requestData.
        String keyword = etSearch.getText().toString().trim();
        // A blank or whitespace-only entry shows a prompt and sends no request.
        if (keyword.isEmpty()) {
            showToast("请输入搜索关键字");
            return;
        }

        // The cast holds because mViewList contains only NoticeView instances.
        NoticeView currentView = (NoticeView) mViewList.get(viewPager.getCurrentItem());
        searchIndex = viewPager.getCurrentItem();
        requestData(currentView, keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    private void requestData(NoticeView currentView, String keyword) {
        // Stored before the request so getKeyword returns the active filter while it loads.
        this.keyword = keyword;
        // NoticeView's callback dismisses this dialog by casting its context back to this
        // activity.
        showProgressDialog();
        // Clearing first resets the view's page to 1, so the keyword search starts on its first
        // page.
        currentView.clearList();
        currentView.requestNetWorkData(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;
            case R.id.btn_search:
                search();
                break;
        }
    }
}
