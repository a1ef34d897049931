package com.syvovio.ssc.wisdompartybuilding.entity;

/**
 * The signed-in user as the sign-in reply gives it (data.userinfo, stored as User_Info).
 */
public class UserInfoBean {
    private String username;
    private String memberId;
    private String memberTypeName;
    private String deptId;
    private String defaultDeptName;

    public String getUsername() {
        return username;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDefaultDeptName() {
        return defaultDeptName;
    }
}
