package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * One page of a list reply (its "page" object): the rows of articles, notices or meetings.
 */
public class ArticalList {

    List<ArticalDetailInfo> list;

    public List<ArticalDetailInfo> getList() {
        return list;
    }
}
