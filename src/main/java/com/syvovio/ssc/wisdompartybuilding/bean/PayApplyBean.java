package com.syvovio.ssc.wisdompartybuilding.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.adapter.PayApplyFeeListAdapter;

/**
 * One row of the declaration review list: the member's name, staff number and declared monthly
 * fee, and whether the row is ticked.
 */
public class PayApplyBean implements MultiItemEntity {

    String name;
    String number;//工号
    String money;//申报金额
    boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return PayApplyFeeListAdapter.TYPE_LEVEL_0;
    }
}
