/*
 * Gathers one member's pioneer record: identity and organisation fields, declaration and publicity
 * status, commitments, appraisal entries and model records. Nested data is held in
 * ExcelCommitItemBean, ExcelEvaluationBean and ExcelPerformancesDetail, and all three implement
 * Serializable. An instance can therefore go through Java serialization together with them, as
 * long as the list objects are serializable. Every field has only a getter.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;
import java.util.List;

public class ExcelDetailBean implements Serializable {
    String id;
    String memberId;
    String year;
    String talentAttribute;
    String pioneerType;
    String post;
    String orgId;
    String dirOrgId;
    String orgName;
    String dirOrgName;
    String memberName;//姓名
    String staffNo;//工号
    /**
     * The category code is text, so compare it with strings such as "2", not with ints.
     */
    String pioneerTypeCode;//先锋类别 1：政治强；2：业务精；3：效益好
    String talentAttributeCode;//人才属性
    String icon;
    /**
     * state, declareState, yearScore and memberType are primitive ints and read 0 when never
     * assigned, while currentScore and score stay as text. An unset int can't be told apart from a
     * real 0.
     */
    int state;
    String operateUser;
    String operateTime;

    String cycleDesc;
    String declareType; //常规
    String declareTime;
    int declareState;
    String publicityState;
    String publicityTime;
    List<ExcelCommitItemBean> commitments;

    String cycle;
    String currentScore;
    int yearScore;

    /**
     * member is a single ExcelPerformancesDetail, while modelRecords holds a list of the same
     * type.
     */
    ExcelPerformancesDetail member;
    List<ExcelPerformancesDetail> modelRecords;
    /**
     * appraisals holds ExcelEvaluationBean entries, which carry their own cycleStage, evaluation
     * and score; the same three fields also sit at this level with their own getters.
     */
    List<ExcelEvaluationBean> appraisals;

    String cycleStage;
    String evaluation;
    String score;

    /**
     * memberType has a matching text form in memberTypeDesc; nothing here keeps the two in step.
     */
    int memberType;
    String memberTypeDesc;

    public ExcelPerformancesDetail getMember() {
        return member;
    }

    public List<ExcelPerformancesDetail> getModelRecords() {
        return modelRecords;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getYear() {
        return year;
    }

    public String getTalentAttribute() {
        return talentAttribute;
    }

    public String getPioneerType() {
        return pioneerType;
    }

    public String getPost() {
        return post;
    }

    public String getDirOrgId() {
        return dirOrgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getIcon() {
        return icon;
    }

    public int getState() {
        return state;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getDirOrgName() {
        return dirOrgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getTalentAttributeCode() {
        return talentAttributeCode;
    }

    public String getPioneerTypeCode() {
        return pioneerTypeCode;
    }

    public String getCycleDesc() {
        return cycleDesc;
    }

    public String getDeclareType() {
        return declareType;
    }

    public String getDeclareTime() {
        return declareTime;
    }

    public int getDeclareState() {
        return declareState;
    }

    public String getPublicityState() {
        return publicityState;
    }

    public String getPublicityTime() {
        return publicityTime;
    }

    public List<ExcelCommitItemBean> getCommitments() {
        return commitments;
    }

    public String getCycle() {
        return cycle;
    }

    public String getCurrentScore() {
        return currentScore;
    }

    public int getYearScore() {
        return yearScore;
    }

    public List<ExcelEvaluationBean> getAppraisals() {
        return appraisals;
    }

    public String getCycleStage() {
        return cycleStage;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public String getScore() {
        return score;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getMemberTypeDesc() {
        return memberTypeDesc;
    }
}
