/*
 * Holds one public code string that starts empty, not null, until reassigned.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

public class OkGoBase {
    public String code="";
}
