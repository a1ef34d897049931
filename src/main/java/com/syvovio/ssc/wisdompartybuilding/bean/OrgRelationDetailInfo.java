/*
 * Holds one application linking an origin and a target organisation, with the applicant's identity
 * and contact data and its status kept as ints. Every field has only a getter.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;

public class OrgRelationDetailInfo implements Serializable {
    String originOrgId;
    /**
     * applyType is text, so compare it with "0", not with the int 0.
     */
    String applyType; //调整类型：0：党组织调整
    String applyTime;
    String ethnic;
    String id;
    String idCardNo;
    String originOrgName;
    String staffNo;
    String targetOrgId;
    String targetOrgName;
    String userId;
    String userName;
    String userPhone;
    String remark;
    /**
     * isOver, state and flowType are primitive ints and read 0 when never assigned, so an unset
     * value can't be told apart from a real 0.
     */
    int isOver;
    int state;
    int flowType;

    public int getFlowType() {
        return flowType;
    }

    public String getOriginOrgId() {
        return originOrgId;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getId() {
        return id;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getOriginOrgName() {
        return originOrgName;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getTargetOrgId() {
        return targetOrgId;
    }

    public String getTargetOrgName() {
        return targetOrgName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public int getIsOver() {
        return isOver;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }
}
