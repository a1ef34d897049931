/*
 * Holds one numbered commitment item tied to a record by pioneerId; ExcelDetailBean keeps these in
 * its commitments list.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;

public class ExcelCommitItemBean implements Serializable {

    String id;
    String pioneerId;
    String itemContent;
    int itemNo;


    public String getId() {
        return id;
    }

    public String getPioneerId() {
        return pioneerId;
    }

    public String getItemContent() {
        return itemContent;
    }

    public int getItemNo() {
        return itemNo;
    }
}
