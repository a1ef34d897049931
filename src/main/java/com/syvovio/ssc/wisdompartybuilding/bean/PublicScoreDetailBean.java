package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

/**
 * One category of a member's published score detail: the category's name and its score rows.
 */
public class PublicScoreDetailBean {
    private String category;
    private List<ListBean> list;

    public String getCategory() {
        return category;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One score row: what it was given for, the points and the day.
     */
    public static class ListBean {
        private String scoreDesc;
        private String score;
        private String integralDate;

        public String getScoreDesc() {
            return scoreDesc;
        }

        public String getScore() {
            return score;
        }

        public String getIntegralDate() {
            return integralDate;
        }
    }
}
