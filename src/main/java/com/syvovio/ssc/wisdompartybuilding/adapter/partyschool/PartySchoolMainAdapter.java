package com.syvovio.ssc.wisdompartybuilding.adapter.partyschool;

import android.content.Context;

import com.syvovio.ssc.wisdompartybuilding.bean.CourseBean;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.partyschool.StudyTaskDetailsActivity;

import java.util.List;

/**
 * 网上党校首页课程列表的适配器: the course rows of StudyTaskAdapter; a row opens its study page.
 */
public class PartySchoolMainAdapter extends StudyTaskAdapter {

    public PartySchoolMainAdapter(Context mContext, List<CourseBean> infoList) {
        super(mContext, infoList);
        detailScreen = StudyTaskDetailsActivity.class;
    }
}
