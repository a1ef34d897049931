package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * The "page" object of the role-model (typical) list.
 */
public class ExcelTypicalList {

    List<ExcelTypicalDetail> list;

    public List<ExcelTypicalDetail> getList() {
        return list;
    }
}
