package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * A course of the party school, a course type (typeFlag, desc) of the type list, or a test paper
 * of the test lists (id or paperId, name, endTime).
 */
public class CourseBean {
    String id;
    String name; //课程名称
    String createTime;
    String typeStr; //课程类型名称
    String content; //课程内容（HTML）
    String typeFlag; //课程类型标识
    String desc; //课程类型名称
    String endTime; //考试截止时间
    String paperId; //试卷id
    boolean selected; //类型列表中是否选中

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getContent() {
        return content;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPaperId() {
        return paperId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
