package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * The "page" object of the fee declarations a party-fee manager reviews.
 */
public class PayApplySPlist {

    List<PayApplyFeeBean> list;

    public List<PayApplyFeeBean> getList() {
        return list;
    }
}
