package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * The "page" object of the video list.
 */
public class VideoList {

    List<VideoBean> list;

    public List<VideoBean> getList() {
        return list;
    }
}
