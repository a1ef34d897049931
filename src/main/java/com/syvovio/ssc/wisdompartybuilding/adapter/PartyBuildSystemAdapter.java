package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;

import com.syvovio.ssc.wisdompartybuilding.bean.ArticalDetailInfo;

import java.util.List;

/**
 * 党建制度文章列表: the same rows as the notices, each opening its article.
 */
public class PartyBuildSystemAdapter extends NoticeAdapter {

    public PartyBuildSystemAdapter(Context context, List<ArticalDetailInfo> eventList) {
        super(context, eventList);
    }
}
