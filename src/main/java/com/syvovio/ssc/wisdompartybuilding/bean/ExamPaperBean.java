/*
 * Holds one exam paper with its questions as a list of TestQuestionsBean, and every field has only
 * a getter. Unlike several beans beside it, it does not implement Serializable.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class ExamPaperBean {

    String id; //试卷id
    String name; //试卷名称
    String desc; //试卷描述
    String state; //试卷状态
    String updateTime;
    String updateUser;
    String operateTime;
    String operateUser;
    String courseId;
    String endTime; //考试时间
    String integral;
    /**
     * seeScore and paperScore are primitive ints and read 0 when never assigned, while integral is
     * kept as text.
     */
    int seeScore;
    int paperScore;

    /**
     * questions is null, not empty, when never assigned, so callers must check it before
     * iterating.
     */
    List<TestQuestionsBean> questions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getState() {
        return state;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIntegral() {
        return integral;
    }

    public int getSeeScore() {
        return seeScore;
    }

    public int getPaperScore() {
        return paperScore;
    }

    public List<TestQuestionsBean> getQuestions() {
        return questions;
    }
}
