package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * One video of the video list: its id, title, source, time and introduction, which the detail
 * screen shows above the video page.
 */
public class VideoBean {

    String id;
    String title;
    String deptname;//来源
    String createTime;
    String introduction;//简介

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIntroduction() {
        return introduction;
    }
}
