/*
 * Plain mutable holder for one certificate record: six properties, each with a getter and setter
 * that store and return the value as given, with no checks or conversion. Nothing is set on
 * construction, so every field reads as null until its setter runs.
 */
package com.syvovio.entity;

public class CertificateEntity {
    /**
     * Boxed Integer, so an unset id is null, not zero, and unboxing it then throws.
     */
    private Integer id;
    private String businessPubKey;
    private String publicKey;
    private String associateBusiness;
    private String certificate;
    private String serialNumber;//证书序列号

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBusinessPubKey() {
        return businessPubKey;
    }

    public void setBusinessPubKey(String businessPubKey) {
        this.businessPubKey = businessPubKey;
    }

    public String getAssociateBusiness() {
        return associateBusiness;
    }

    public void setAssociateBusiness(String associateBusiness) {
        this.associateBusiness = associateBusiness;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
