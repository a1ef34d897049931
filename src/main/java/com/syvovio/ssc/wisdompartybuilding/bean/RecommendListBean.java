/*
 * Groups four lists of RecommendItem, each with a plain getter and setter.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.util.List;

public class RecommendListBean {
    /**
     * The fields start with a capital letter, so each setter assigns its field without this, since
     * the lower-case parameter name differs.
     */
    List<RecommendItem> PartyHistoryList;//党史
    List<RecommendItem> PartyTrendsList;
    List<RecommendItem> PartyAffairsList;
    List<RecommendItem> PartySchoolList;

    public List<RecommendItem> getPartyHistoryList() {
        return PartyHistoryList;
    }

    /**
     * The setter stores the given list itself, so later changes to that list show through the
     * getter; passing null clears the group.
     */
    public void setPartyHistoryList(List<RecommendItem> partyHistoryList) {
        PartyHistoryList = partyHistoryList;
    }

    public List<RecommendItem> getPartyTrendsList() {
        return PartyTrendsList;
    }

    public void setPartyTrendsList(List<RecommendItem> partyTrendsList) {
        PartyTrendsList = partyTrendsList;
    }

    public List<RecommendItem> getPartyAffairsList() {
        return PartyAffairsList;
    }

    public void setPartyAffairsList(List<RecommendItem> partyAffairsList) {
        PartyAffairsList = partyAffairsList;
    }

    public List<RecommendItem> getPartySchoolList() {
        return PartySchoolList;
    }

    public void setPartySchoolList(List<RecommendItem> partySchoolList) {
        PartySchoolList = partySchoolList;
    }
}
