/*
 * Holds one publicity line item with its subject code, description, fee and kind, each behind a
 * getter.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;

public class PublicityDetailBean implements Serializable {

    String id;
    String publishId;
    String subject;//项目code
    /**
     * fee is text and must be parsed before any sum.
     */
    String fee;//费用
    String subjectDesc;//项目文字描述
    int kind;          //  1: 收入、2: 支出   3:年总结

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectDesc() {
        return subjectDesc;
    }

    public String getFee() {
        return fee;
    }

    public int getKind() {
        return kind;
    }

    public String getPublishId() {
        return publishId;
    }
}
