package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * One banner picture (an entry of posPicList): its relative picture path and the page it links to.
 */
public class BannerItem {

    String url;
    String linkUrl;

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
