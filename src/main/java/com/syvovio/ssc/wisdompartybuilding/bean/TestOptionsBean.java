/*
 * Read-only holder for one answer option: id, eqId, option number, content text and an int
 * isCorrect flag; nothing in this class assigns these fields.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

public class TestOptionsBean {
    String id;
    String eqId;
    int optionNum;
    String content;
    int isCorrect;

    public String getId() {
        return id;
    }

    public String getEqId() {
        return eqId;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public String getContent() {
        return content;
    }

    public int getIsCorrect() {
        return isCorrect;
    }
}
