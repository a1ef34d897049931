package com.syvovio.ssc.wisdompartybuilding.base.interfaces;

/**
 * The H5 host's side of MyWebview: actions the page asks for that only the host screen can do.
 */
public interface WebCallBack {

    /**
     * scanAction, uploadAction, logout, bankList.
     */
    void onWebCallBack(String action);

    /**
     * updateIconAction, saveAlbumAction, shareAction, leftBtnAction, downloadAction,
     * startPartyFee, previewAction, jumpPage, with the page's data.
     */
    void onHandelPage(String action, String data);
}
