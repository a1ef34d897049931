package com.syvovio.ssc.wisdompartybuilding.entity;

/**
 * One unpaid month of a member in a WaitingPayBean's detailList: the year and month and the
 * declared fee of that month.
 */
public class PayBean {
    String year;
    String month;
    int aplyFee;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public int getAplyFee() {
        return aplyFee;
    }
}
