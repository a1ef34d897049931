/*
 * Carries one member's profile as a flat set of private fields, each read and written only through
 * its own getter and setter. Nothing here validates, converts or links values: dates, numbers and
 * descriptive values all stay as the strings supplied, and only memberType, ifNew and ifNormal use
 * boxed Integer or Boolean. A new instance starts with every field null, since only the implicit
 * no-argument constructor exists, and is filled field by field through the setters. Without its
 * own equals or hashCode, two instances holding identical values still compare unequal under
 * equals.
 */
package com.syvovio.ssc.wisdompartybuilding.entity;

public class UserMainInfo {

    /**
     * No setter checks or trims its argument, so null and any text are stored exactly as given.
     */
    private String id;
    /**
     * orgId and orgName are stored independently; changing one through its setter leaves the other
     * as it was, so both must be set to keep them consistent.
     */
    private String orgId;
    private String orgName;
    /**
     * None of fullName, nameUsedBefore or nameShortening is derived from another, so updating
     * fullName leaves the other two untouched.
     */
    private String fullName;
    private String nameUsedBefore;
    private String gender;
    /**
     * Dates such as birthday and workTime, and the later ...Time fields, are plain Strings with no
     * parsing, so compareTo orders them as text: "2020-10-01" sorts before "2020-9-01" because '1'
     * precedes '9', which matches date order only when every value uses one fixed-width format.
     */
    private String birthday;
    private String nativePlace;
    private String homePlace;
    private String ethnic;
    private String familyBackground;
    private String maritalStatus;
    private String workTime;
    private String individualStatus;
    private String unitAttribute;
    private String industryCategory;
    private String registeredResidence;
    /**
     * Kept as a String, so leading zeros and any non-digit characters survive exactly, which a
     * numeric type would drop or reject.
     */
    private String idCardNo;
    private String educationalBackground;
    private String dutyGrade;
    private String technicalPost;
    private String frontlineSituation;
    private String retirementTime;
    private String departureTime;
    private String departureReason;
    private String newStratum;
    private String operateUser;
    private String operateTime;
    private String democraticParties;
    private String outflowReason;
    private String icon;
    private String healthCondition;
    private String workUnit;
    private String major;
    private String nameShortening;
    private String partyMemberFlow;
    /**
     * telPhone and memPhone are two unrelated fields; setting one does not fill the other, so
     * readers must pick the one they need.
     */
    private String telPhone;
    private String inOtherPartyDate;
    private String homeAddress;
    private String localPoliceStation;
    private String lostContactTime;
    private String state;
    private String isEvolveType;
    /**
     * Boxed, so it is null until set; assigning getMemberType() to an int unboxes it and throws
     * NullPointerException when it is still null.
     */
    private Integer memberType;
    /**
     * Not derived from memberType; the two are set separately and can disagree if a caller updates
     * only one of them.
     */
    private String memberTypeName;
    private String representative;
    private String staffNo;
    private String email;
    private String hrDuties;
    private String occupationCategory;
    private String postState;
    private String memPhone;
    private String memGroup;
    private String schoolName;
    private String academicDegree;
    private String academicDegreeDesc;
    private String hrOrgStructure;
    private String augment;
    private String decreasement;
    private String reinstatement;
    private String partyIntroducer;
    private String originalOrg;
    /**
     * Stored as text, so arithmetic needs a parse, e.g. new BigDecimal(getFeePaymentBase()), which
     * throws NullPointerException when unset and NumberFormatException on non-numeric text.
     */
    private String feePaymentBase;
    private String turnaroundTime;
    /**
     * partyStanding and partyStandingBack are separate Strings with no link between them; each has
     * its own getter and setter.
     */
    private String partyStanding;
    private String partyStandingBack;
    private String timePartyMembership;
    private String timeAppointment;
    /**
     * Boolean rather than boolean, so it has three states: TRUE, FALSE and null for never set;
     * abnormalReason is a separate field that no setter here clears.
     */
    private Boolean ifNormal;
    private String abnormalReason;
    private String remark;
    /**
     * A single String; if several entries are stored, the caller must pack them into and split
     * them out of this one value.
     */
    private String files;
    private String flowStatus;
    private String createTime;
    /**
     * Integer with no range check: any int, or null for unset, is accepted by setIfNew.
     */
    private Integer ifNew;
    /**
     * createTime, createUserId, operateUser and operateTime are never filled automatically; this
     * class reads no clock and no current user, so callers supply them.
     */
    private String createUserId;

    /**
     * Accessors appear in a different order from the fields; the order has no effect.
     */
    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    /**
     * Returns the stored reference; Strings are immutable, so callers cannot change this bean
     * through the returned value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNameUsedBefore() {
        return nameUsedBefore;
    }

    public void setNameUsedBefore(String nameUsedBefore) {
        this.nameUsedBefore = nameUsedBefore;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the raw text, or null if setBirthday was never called.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getHomePlace() {
        return homePlace;
    }

    public void setHomePlace(String homePlace) {
        this.homePlace = homePlace;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getFamilyBackground() {
        return familyBackground;
    }

    public void setFamilyBackground(String familyBackground) {
        this.familyBackground = familyBackground;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getIndividualStatus() {
        return individualStatus;
    }

    public void setIndividualStatus(String individualStatus) {
        this.individualStatus = individualStatus;
    }

    public String getUnitAttribute() {
        return unitAttribute;
    }

    public void setUnitAttribute(String unitAttribute) {
        this.unitAttribute = unitAttribute;
    }

    public String getIndustryCategory() {
        return industryCategory;
    }

    public void setIndustryCategory(String industryCategory) {
        this.industryCategory = industryCategory;
    }

    public String getRegisteredResidence() {
        return registeredResidence;
    }

    public void setRegisteredResidence(String registeredResidence) {
        this.registeredResidence = registeredResidence;
    }

    /**
     * Returns the complete stored value; no masking or formatting happens here.
     */
    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getEducationalBackground() {
        return educationalBackground;
    }

    public void setEducationalBackground(String educationalBackground) {
        this.educationalBackground = educationalBackground;
    }

    public String getDutyGrade() {
        return dutyGrade;
    }

    public void setDutyGrade(String dutyGrade) {
        this.dutyGrade = dutyGrade;
    }

    public String getTechnicalPost() {
        return technicalPost;
    }

    public void setTechnicalPost(String technicalPost) {
        this.technicalPost = technicalPost;
    }

    public String getFrontlineSituation() {
        return frontlineSituation;
    }

    public void setFrontlineSituation(String frontlineSituation) {
        this.frontlineSituation = frontlineSituation;
    }

    public String getRetirementTime() {
        return retirementTime;
    }

    public void setRetirementTime(String retirementTime) {
        this.retirementTime = retirementTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDepartureReason() {
        return departureReason;
    }

    public void setDepartureReason(String departureReason) {
        this.departureReason = departureReason;
    }

    public String getNewStratum() {
        return newStratum;
    }

    public void setNewStratum(String newStratum) {
        this.newStratum = newStratum;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getDemocraticParties() {
        return democraticParties;
    }

    public void setDemocraticParties(String democraticParties) {
        this.democraticParties = democraticParties;
    }

    public String getOutflowReason() {
        return outflowReason;
    }

    public void setOutflowReason(String outflowReason) {
        this.outflowReason = outflowReason;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHealthCondition() {
        return healthCondition;
    }

    public void setHealthCondition(String healthCondition) {
        this.healthCondition = healthCondition;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getNameShortening() {
        return nameShortening;
    }

    public void setNameShortening(String nameShortening) {
        this.nameShortening = nameShortening;
    }

    public String getPartyMemberFlow() {
        return partyMemberFlow;
    }

    public void setPartyMemberFlow(String partyMemberFlow) {
        this.partyMemberFlow = partyMemberFlow;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getInOtherPartyDate() {
        return inOtherPartyDate;
    }

    public void setInOtherPartyDate(String inOtherPartyDate) {
        this.inOtherPartyDate = inOtherPartyDate;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getLocalPoliceStation() {
        return localPoliceStation;
    }

    public void setLocalPoliceStation(String localPoliceStation) {
        this.localPoliceStation = localPoliceStation;
    }

    public String getLostContactTime() {
        return lostContactTime;
    }

    public void setLostContactTime(String lostContactTime) {
        this.lostContactTime = lostContactTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsEvolveType() {
        return isEvolveType;
    }

    public void setIsEvolveType(String isEvolveType) {
        this.isEvolveType = isEvolveType;
    }

    /**
     * Returns the Integer object itself, so compare with equals: == compares references and, for
     * values outside the -128 to 127 cache, two Integer.valueOf(200) results are different objects
     * and == yields false.
     */
    public Integer getMemberType() {
        return memberType;
    }

    /**
     * Passing null clears the value; an int argument is autoboxed, and memberTypeName is not
     * updated alongside it.
     */
    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getRepresentative() {
        return representative;
    }

    public void setRepresentative(String representative) {
        this.representative = representative;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHrDuties() {
        return hrDuties;
    }

    public void setHrDuties(String hrDuties) {
        this.hrDuties = hrDuties;
    }

    public String getOccupationCategory() {
        return occupationCategory;
    }

    public void setOccupationCategory(String occupationCategory) {
        this.occupationCategory = occupationCategory;
    }

    public String getPostState() {
        return postState;
    }

    public void setPostState(String postState) {
        this.postState = postState;
    }

    public String getMemPhone() {
        return memPhone;
    }

    public void setMemPhone(String memPhone) {
        this.memPhone = memPhone;
    }

    public String getMemGroup() {
        return memGroup;
    }

    public void setMemGroup(String memGroup) {
        this.memGroup = memGroup;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAcademicDegree() {
        return academicDegree;
    }

    public void setAcademicDegree(String academicDegree) {
        this.academicDegree = academicDegree;
    }

    public String getAcademicDegreeDesc() {
        return academicDegreeDesc;
    }

    public void setAcademicDegreeDesc(String academicDegreeDesc) {
        this.academicDegreeDesc = academicDegreeDesc;
    }

    public String getHrOrgStructure() {
        return hrOrgStructure;
    }

    public void setHrOrgStructure(String hrOrgStructure) {
        this.hrOrgStructure = hrOrgStructure;
    }

    public String getDecreasement() {
        return decreasement;
    }

    public void setDecreasement(String decreasement) {
        this.decreasement = decreasement;
    }

    public String getAugment() {
        return augment;
    }

    public void setAugment(String augment) {
        this.augment = augment;
    }

    public String getReinstatement() {
        return reinstatement;
    }

    public void setReinstatement(String reinstatement) {
        this.reinstatement = reinstatement;
    }

    public String getPartyIntroducer() {
        return partyIntroducer;
    }

    public void setPartyIntroducer(String partyIntroducer) {
        this.partyIntroducer = partyIntroducer;
    }

    public String getFeePaymentBase() {
        return feePaymentBase;
    }

    public void setFeePaymentBase(String feePaymentBase) {
        this.feePaymentBase = feePaymentBase;
    }

    public String getOriginalOrg() {
        return originalOrg;
    }

    public void setOriginalOrg(String originalOrg) {
        this.originalOrg = originalOrg;
    }

    public String getTurnaroundTime() {
        return turnaroundTime;
    }

    public void setTurnaroundTime(String turnaroundTime) {
        this.turnaroundTime = turnaroundTime;
    }

    public String getPartyStanding() {
        return partyStanding;
    }

    public void setPartyStanding(String partyStanding) {
        this.partyStanding = partyStanding;
    }

    public String getPartyStandingBack() {
        return partyStandingBack;
    }

    public void setPartyStandingBack(String partyStandingBack) {
        this.partyStandingBack = partyStandingBack;
    }

    public String getTimePartyMembership() {
        return timePartyMembership;
    }

    public void setTimePartyMembership(String timePartyMembership) {
        this.timePartyMembership = timePartyMembership;
    }

    public String getTimeAppointment() {
        return timeAppointment;
    }

    public void setTimeAppointment(String timeAppointment) {
        this.timeAppointment = timeAppointment;
    }

    /**
     * May return null, so if (info.getIfNormal()) throws NullPointerException when unset;
     * Boolean.TRUE.equals(info.getIfNormal()) treats null as false instead.
     */
    public Boolean getIfNormal() {
        return ifNormal;
    }

    /**
     * null resets the flag to unknown; abnormalReason keeps its previous text either way.
     */
    public void setIfNormal(Boolean ifNormal) {
        this.ifNormal = ifNormal;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the packed value as stored; no splitting happens here.
     */
    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /**
     * May return null; comparing with equals on a non-null Integer, e.g.
     * Integer.valueOf(x).equals(info.getIfNew()), yields false instead of throwing when unset.
     */
    public Integer getIfNew() {
        return ifNew;
    }

    /**
     * An int argument is autoboxed through Integer.valueOf; passing null returns the field to
     * unset.
     */
    public void setIfNew(Integer ifNew) {
        this.ifNew = ifNew;
    }

    public String getAbnormalReason() {
        return abnormalReason;
    }

    public void setAbnormalReason(String abnormalReason) {
        this.abnormalReason = abnormalReason;
    }
}
