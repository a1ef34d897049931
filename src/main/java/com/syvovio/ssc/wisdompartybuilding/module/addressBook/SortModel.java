/*
 * Holds one address-book contact as a Serializable value, so it can travel as an intent extra to
 * the detail screen. sortLetters files the contact under a letter. PinyinComparator and
 * SortAdapter both read that letter to order and group rows, and the comparator also sorts by the
 * pinyin of name.
 */
package com.syvovio.ssc.wisdompartybuilding.module.addressBook;

import java.io.Serializable;

/**
 * One contact of the address book, with the letter it is filed under.
 */
public class SortModel implements Serializable {
    /**
     * Must not be null once sorted, because PinyinComparator converts it to pinyin character by
     * character.
     */
    private String name;
    /**
     * Can be set but has no getter here, so no class shown reads it.
     */
    private Integer userId;
    private String companyName;
    private String departName;
    private String phoneNumber;
    private String mail;
    private String empNo;
    /**
     * Must be non-null and non-empty. The comparator calls equals on it, and SortAdapter reads its
     * first character as the section. "#" is sorted after every letter.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
