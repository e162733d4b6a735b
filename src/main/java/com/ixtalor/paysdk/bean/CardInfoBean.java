/*
 * Plain holder of real-name data: three strings that start as empty strings and two int fields
 * that start at 0. Each has a getter and a setter that stores exactly what it is given, so a
 * setter passed null makes its getter return null.
 */
package com.ixtalor.paysdk.bean;

/**
 * 实名信息
 */
public class CardInfoBean {

    private String idcard = "";
    private String realname = "";
    private String pi = "";
    private int isReport;
    private int idCardStatus;

    public String getIdcard() {
        return idcard;
    }

    public String getRealname() {
        return realname;
    }

    public String getPi() {
        return pi;
    }

    public int getIsReport() {
        return isReport;
    }

    public int getIdCardStatus() {
        return idCardStatus;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    public void setIdCardStatus(int idCardStatus) {
        this.idCardStatus = idCardStatus;
    }
}
