package com.syvovio.ssc.wisdompartybuilding.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvovio.ssc.wisdompartybuilding.adapter.ExcellentSPListAdapter;

/**
 * One row of the branch review list: the declarant's name, staff number and pioneer type, and
 * whether the row is ticked.
 */
public class ExcellentSPBean implements MultiItemEntity {

    String id;
    String name;
    String number;//工号
    String type;//先锋类别
    boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return ExcellentSPListAdapter.TYPE_LEVEL_0;
    }
}
