/*
 * Wraps a reply holding a status code, a message and the nodes of a flow, each node being a
 * FlowInfo. getList returns the relaFlowResponses field. FlowInfo exposes getters for its node
 * data. It also has setters for orgId, userId, orgName, curFlag and type, so those five can be
 * changed after the object is filled.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class FlowList {

    int code;
    String msg;
    List<FlowInfo> relaFlowResponses;

    public int getCode() {
        return code;
    }

    public List<FlowInfo> getList() {
        return relaFlowResponses;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * As a non-static inner class, a FlowInfo made with new needs an enclosing FlowList instance.
     */
    public class FlowInfo{
         String contacts;//联系人
         String contactsName;//联系人姓名
         String flowId;//流程ID
         String id;//流程节点id
         String orgId;
         String orgName;//机构名称
         String remark;
         String telPhone;
         String userId;

         int flowNum;//1，转出；2，转入
         int state;//流程状态  0审批中 1审批通过 2审批驳回
         int type;//1转出 2转入
         int curFlag;//1当前节点 0不是
         /**
          * These int codes read 0 when never assigned, which matches a real value for several of
          * them, such as state 0 or isOver 0.
          */
         int isOver;//0流程未结束  1流程结束

        public String getId() {
            return id;
        }

        public int getFlowNum() {
            return flowNum;
        }

        public int getState() {
            return state;
        }

        public String getContacts() {
            return contacts;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public String getUserId() {
            return userId;
        }

        public int getCurFlag() {
            return curFlag;
        }

        public int getType() {
            return type;
        }

        public String getFlowId() {
            return flowId;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setCurFlag(int curFlag) {
            this.curFlag = curFlag;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContactsName() {
            return contactsName;
        }

        public int getIsOver() {
            return isOver;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * operateTime is declared after the methods, which Java allows; getOperateTime reads it
         * like any other field.
         */
        String operateTime;//时间
    }

}
