package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * One page of organisation relationship transfer applications.
 */
public class OrgRelationList {
    List<OrgRelationDetailInfo> list;

    public List<OrgRelationDetailInfo> getList() {
        return list;
    }
}
