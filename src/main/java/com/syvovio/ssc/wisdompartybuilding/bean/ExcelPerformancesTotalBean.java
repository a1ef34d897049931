package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * The "page" object of the excellence lists (performances, declarations, evaluations, publicity).
 */
public class ExcelPerformancesTotalBean {

    List<ExcelDetailBean> list;

    public List<ExcelDetailBean> getList() {
        return list;
    }
}
