/*
 * Holds one yearly fee publication for an organisation. It carries its totals as text and its line
 * items split into income, expenditure and yeartotal lists of PublicityDetailBean. It also carries
 * incomeMap and expenditureMap as org.json objects. Every field has only a getter.
 */
package com.syvovio.ssc.wisdompartybuilding.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class PayPublicityBean implements Serializable {
    String id;
    String orgId;
    JSONObject incomeMap;
    JSONObject expenditureMap;
    String year;

    String publishDate;
    String operateUser;
    String operateTime;
    /**
     * state is a primitive int and reads 0 when never assigned.
     */
    int state;
    String orgName;

    /**
     * The class does not compute yearBalance from totalFeeRevenue and totalFeeExpenditure; it only
     * returns the text that was stored.
     */
    String totalFeeRevenue;//收入合计
    String totalFeeExpenditure;//支出合计
    String yearBalance;//本年结余

    /**
     * Each PublicityDetailBean carries its own kind, and nothing here checks that an item sits in
     * the list matching it.
     */
    List<PublicityDetailBean> income;
    List<PublicityDetailBean> expenditure;
    List<PublicityDetailBean> yeartotal;

    public String getOrgName() {
        return orgName;
    }

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getYear() {
        return year;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public int getState() {
        return state;
    }

    public String getTotalFeeRevenue() {
        return totalFeeRevenue;
    }

    public String getTotalFeeExpenditure() {
        return totalFeeExpenditure;
    }

    public String getYearBalance() {
        return yearBalance;
    }

    public List<PublicityDetailBean> getIncome() {
        return income;
    }

    public List<PublicityDetailBean> getExpenditure() {
        return expenditure;
    }

    public List<PublicityDetailBean> getYeartotal() {
        return yeartotal;
    }

    public JSONObject getIncomeMap() {
        return incomeMap;
    }

    public JSONObject getExpenditureMap() {
        return expenditureMap;
    }
}
