package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * The "page" object of the declarations a branch administrator reviews.
 */
public class ExcellentSPlist {

    List<ExcelDetailBean> list;

    public List<ExcelDetailBean> getList() {
        return list;
    }
}
