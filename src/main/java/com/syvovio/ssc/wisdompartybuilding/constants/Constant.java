package com.syvovio.ssc.wisdompartybuilding.constants;

import android.os.Environment;

/**
 * Version A's stored keys (SPUtils) and fixed values.
 */
public class Constant {
    /**
     * The session token of the signed-in user, sent as "Authorization: Bearer <token>".
     */
    public static final String User_token = "User_token";
    public static final String User_Icon = "User_Icon";
    /**
     * JSON text of the sign-in reply's data.userinfo (UserInfoBean).
     */
    public static final String User_Info = "User_Info";
    /**
     * JSON text of the sign-in reply's whole data object, handed to the H5 pages.
     */
    public static final String User_Data = "User_Data";
    public static final String User_phone = "User_phone";
    public static final String User_psd = "User_psd";
    public static final String User_Save = "User_Save";
    public static final String User_myScore = "User_myScore";
    /**
     * The raw listMenus reply (AuthorityManagementBean).
     */
    public static final String User_Manage = "User_Manage";
    /**
     * JSON array text of the user's data permissions.
     */
    public static final String SystemUser_Permission = "SystemUser_Permission";
    public static final String App_Version = "App_Version";
    public static final String User_Tel = "User_Tel";
    public static final String User_name = "User_name";
    public static final String User_company = "User_company";
    public static final String User_bumen = "User_bumen";
    public static final String User_gangwei = "User_gangwei";
    public static final String User_empNo = "User_empNo";
    public static final String User_email = "User_email";

    /**
     * Where the light apps' H5 packages are unzipped, one folder per app name.
     */
    public static final String BLACKTECH_HOT_UPDATE_FILE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackTech/";

    /**
     * The H5 route of the organisation picker (MineActivity with "other", request 103).
     */
    public static final String organizationSelect = "common/organizationSelect";
}
