/*
 * Holds one person's details together with one model item and its record fields, all as text or
 * lists of text. ExcelDetailBean uses this type both for its single member and for each entry in
 * modelRecords. Exposed fields have getters only, and none has a setter.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;
import java.util.List;

public class ExcelPerformancesDetail implements Serializable {
    String id;
    String workUnit;
    String gender;
    String icon;
    String post;
    String memberId;
    String useralias;
    String orgName;
    String fullName;
    String mobile;
    String message;
    String modelId;
    String modelItemId;
    String modelItemName;
    /**
     * modelItemSortId and sortId are text, so sorting by them directly orders them lexically and
     * puts "10" before "9".
     */
    String modelItemSortId;
    /**
     * Both lists hold plain strings and read null, not empty, when never assigned.
     */
    List<String> modelItemEntityList;
    List<String> modelRecordEntityList;
    String evaluate;
    String sortId;
    /**
     * sign and state are text here, unlike the boolean sign of ArticalDetailInfo, so compare them
     * as strings.
     */
    String sign;
    String state;
    String content;
    String createTime;

    public List<String> getModelItemEntityList() {
        return modelItemEntityList;
    }

    public List<String> getModelRecordEntityList() {
        return modelRecordEntityList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }

    public String getSortId() {
        return sortId;
    }

    public String getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelItemId() {
        return modelItemId;
    }

    public String getModelItemName() {
        return modelItemName;
    }

    public String getModelItemSortId() {
        return modelItemSortId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPost() {
        return post;
    }

    public String getWorkUnit() {
        return workUnit;
    }
}
