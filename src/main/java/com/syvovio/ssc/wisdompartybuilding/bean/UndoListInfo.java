/*
 * Read-only holder of a code, a message and an UndoInfo list; code stays -1 unless something
 * assigns it.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class UndoListInfo {

    int code = -1;
    String msg;
    List<UndoInfo> undoList;

    public List<UndoInfo> getUndoList() {
        return undoList;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
