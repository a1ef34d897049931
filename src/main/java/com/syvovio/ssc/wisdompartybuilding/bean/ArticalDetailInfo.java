/*
 * Carries the fields of one article or meeting record as plain values: mostly text, plus a flag,
 * an int, and lists of users, links and pictures. Most fields are package-private and have only
 * getters, so they are assigned by code in this package or by reflection. url, pictureList and
 * defaultUrl are the only fields with setters. Implementing Serializable lets an instance go
 * through Java serialization, which also writes the users list, so its elements must be
 * serializable too.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;
import java.util.List;

public class ArticalDetailInfo implements Serializable {
    String name;
    String content;
    String createTime;
    String author;
    String id;
    String modifyTime;
    /**
     * Counts such as commentCount, pointCount and readCount are kept as text, so a caller must
     * parse them before any arithmetic; a missing value reads as null, not zero.
     */
    String commentCount;
    String dept;
    String operateTime;
    String operateUser;
    String pointCount;
    String previewPic;
    String publishFlag;
    String readCount;
    String redHead;
    String subTitle;
    String title;
    String type;
    String qrCode;
    String theme;
    String endTime;
    String mrId;
    String startTime;
    String sumContent;
    String mark;
    String code;
    String state;
    String sortId;
    /**
     * sign is a primitive boolean, so it reads false when never assigned, and its accessor is
     * getSign rather than isSign.
     */
    boolean sign;
    String deptname;
    String picture;//二维码图片地址
    String typeStr;//民主评议分类

    List<UserInfo> users;//三会一课会议人员
    /**
     * url and pictureList can be replaced through their setters; the list passed in is stored as
     * is, so later changes to it show through the getters.
     */
    List<String> url;
    List<String> pictureList;
    String defaultUrl;
    /**
     * courseType is a primitive int, so it reads 0 when never assigned.
     */
    int courseType;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getId() {
        return id;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getDept() {
        return dept;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getPointCount() {
        return pointCount;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public String getPublishFlag() {
        return publishFlag;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getRedHead() {
        return redHead;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<String> getUrl() {
        return url;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getTheme() {
        return theme;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMrId() {
        return mrId;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public String getSumContent() {
        return sumContent;
    }

    public String getMark() {
        return mark;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getSortId() {
        return sortId;
    }

    public boolean getSign() {
        return sign;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<String> pictureList) {
        this.pictureList = pictureList;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
