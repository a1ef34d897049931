/*
 * Holds one appraisal entry, linked to a pioneer record by pioneerId, with its cycle, stage,
 * evaluation and score as text; ExcelDetailBean lists these as appraisals.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;

public class ExcelEvaluationBean implements Serializable {
    String id;
    String pioneerId;
    String cycleStage;
    String evaluation;
    String score;
    String year;
    String cycle;
    String operateUser;
    String operateTime;
    /**
     * cycleStageDesc is a separate text field beside cycleStage; both are returned as stored, and
     * nothing here derives one from the other.
     */
    String cycleStageDesc;

    public String getId() {
        return id;
    }

    public String getPioneerId() {
        return pioneerId;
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

    public String getYear() {
        return year;
    }

    public String getCycle() {
        return cycle;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getCycleStageDesc() {
        return cycleStageDesc;
    }
}
