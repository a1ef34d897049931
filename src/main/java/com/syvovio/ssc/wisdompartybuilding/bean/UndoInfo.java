package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * One to-do item of the signed-in user: its type (which screen handles it), its text and time.
 */
public class UndoInfo {

    String type;
    String title;
    String createTime;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
