package com.syvovio.ssc.wisdompartybuilding.bean;

import com.syvovio.ssc.wisdompartybuilding.entity.PayGatherBean;

import java.util.List;

/**
 * The "page" object of the fee summary per organisation and of the fee details per member.
 */
public class PayGatherTotalInfo {

    List<PayGatherBean> list;

    public List<PayGatherBean> getList() {
        return list;
    }
}
