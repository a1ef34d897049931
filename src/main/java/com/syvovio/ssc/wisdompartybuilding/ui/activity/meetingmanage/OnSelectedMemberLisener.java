/*
 * Callback by which a member list reports a row's position and checked state.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.meetingmanage;

public interface OnSelectedMemberLisener {
    public void onCheched(int postiion, boolean isChecked);


}
