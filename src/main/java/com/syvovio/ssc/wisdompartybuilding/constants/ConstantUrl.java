package com.syvovio.ssc.wisdompartybuilding.constants;

import com.syvovio.ssc.wisdompartybuilding.contant.Service;

/**
 * Version A's server addresses, absolute (OkGo has no base URL), all built from the one server
 * setting Service.baseUrl().
 */
public class ConstantUrl {
    private static final String BASE = Service.baseUrl();

    /**
     * The H5 pages that MineActivity opens: this address followed by the page's route.
     */
    public static final String H5_URL = BASE + "h5/";

    public static final String LOGIN = BASE + "api/auth/login";
    public static final String systemLoginSso = BASE + "api/auth/loginSso";
    public static final String listMenus = BASE + "api/system/menu/list";
    public static final String systemUserPermission = BASE + "api/system/user/permission";
    public static final String UPDATE = BASE + "api/system/appVersion/page";
    public static final String bizWorkFlowTaskToDoPage = BASE + "api/biz/workFlowTask/toDoPage";
    public static final String noticeRecordSelect = BASE + "api/party/noticeRecord/select";
    public static final String UserList = BASE + "api/system/user/list";

    public static final String isAppley = BASE + "api/party/fee/isApply";
    public static final String payPartyFeePayPagePayOtherData = BASE + "api/party/fee/pagePayOtherData";
    public static final String pageDataHistory = BASE + "api/party/fee/pageDataHistory";
    public static final String partyOrgInfoTreeData = BASE + "api/party/orgInfo/treeData";
}
