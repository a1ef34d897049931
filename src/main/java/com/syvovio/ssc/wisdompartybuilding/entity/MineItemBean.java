/*
 * Pairs a name with a message flag, and either can be replaced through the setters after
 * construction.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

public class MineItemBean {
    private String name;
    private boolean isMsg;

    /**
     * Being the only constructor, this makes every instance start with both values; name may still
     * be given as null.
     */
    public MineItemBean(String name, boolean isMsg) {
        this.name = name;
        this.isMsg = isMsg;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMsg() {
        return isMsg;
    }

    public void setMsg(boolean msg) {
        isMsg = msg;
    }
}
