package com.syvovio.ssc.wisdompartybuilding.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.adapter.WaitingPayExpandAdapter;

/**
 * One month under a member's row of the proxy-payment list: what it is, its state and amount.
 * Position is the month's place under the member, -1 for a row that is not shown.
 */
public class InsteadPayBeanLevel1 implements MultiItemEntity {
    int position;
    String describe;
    String status;
    String money;

    public InsteadPayBeanLevel1(int position, String describe, String status, String money) {
        this.position = position;
        this.describe = describe;
        this.status = status;
        this.money = money;
    }

    public int getPosition() {
        return position;
    }

    public String getDescribe() {
        return describe;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    @Override
    public int getItemType() {
        return WaitingPayExpandAdapter.TYPE_LEVEL_1;
    }
}
