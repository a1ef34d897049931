package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;

import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;

import java.util.List;

/**
 * Article rows (news, grassroots news, party affairs): the article rows of PartyHistoryAdapter
 * (layout_grass_roots_dynamic_item: title, department, date and the first picture), each opening
 * its article.
 */
public class GrassRootsDynamicAdapter extends PartyHistoryAdapter {

    public GrassRootsDynamicAdapter(Context context, List<ArticalDetailInfo> eventList) {
        super(context, eventList, 1);
    }
}
