package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import android.content.Context;
import android.view.View;

import com.syvovio.ssc.wisdompartybuilding.ui.activity.Article.PartyHistoryView;

import java.util.Arrays;
import java.util.List;

/**
 * 党史 tab: party-history study, the courses (学习教育) and the articles (学习动态), under the same
 * tab strip as the home tab.
 */
public class MyPartyHistoryFragment extends MainPageFragment {

    public MyPartyHistoryFragment() {
        mDataList = Arrays.asList("学习教育", "学习动态");
    }

    @Override
    protected void addPages(Context context, List<View> pages) {
        pages.add(new PartyHistoryView(context, 0));
        pages.add(new PartyHistoryView(context, 1));
    }
}
