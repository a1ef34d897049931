package com.syvovio.ssc.wisdompartybuilding.bean;

/**
 * One entry of the home recommendations (groups "1" to "4" of article/anon/index). group and
 * type pick its label and the screen it opens; a pioneer entry (group 3, type 4) carries its
 * typical's detail.
 */
public class RecommendItem {

    int group;
    int type;
    String id;
    String title;
    String deptName;
    String createTime;
    String tag;
    String previewPic;
    String contentPic;
    ExcelTypicalDetail pioneerRecommendDetail;

    public int getGroup() {
        return group;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTag() {
        return tag;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public String getContentPic() {
        return contentPic;
    }

    public ExcelTypicalDetail getPioneerRecommendDetail() {
        return pioneerRecommendDetail;
    }
}
