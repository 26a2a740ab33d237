/*
 * Carries four counts, kept as strings, and a list of LoginDeviceList entries; each field has a
 * plain getter and setter that store and return the value with no checks.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class LoginData {
    /**
     * The counts are strings, so a caller that needs a number must parse it and handle null or
     * non-numeric text itself.
     */
    private String individualCount;
    private String individualOpenCount;
    private String companyCount;
    private String companyOpenCount;
    /**
     * Stays null until set; getDeviceList returns the stored list itself, so changes made to it
     * show through this object.
     */
    private List<LoginDeviceList> deviceList;

    public String getIndividualCount() {
        return individualCount;
    }

    public void setIndividualCount(String individualCount) {
        this.individualCount = individualCount;
    }

    public String getIndividualOpenCount() {
        return individualOpenCount;
    }

    public void setIndividualOpenCount(String individualOpenCount) {
        this.individualOpenCount = individualOpenCount;
    }

    public String getCompanyCount() {
        return companyCount;
    }

    public void setCompanyCount(String companyCount) {
        this.companyCount = companyCount;
    }

    public String getCompanyOpenCount() {
        return companyOpenCount;
    }

    public void setCompanyOpenCount(String companyOpenCount) {
        this.companyOpenCount = companyOpenCount;
    }

    public List<LoginDeviceList> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<LoginDeviceList> deviceList) {
        this.deviceList = deviceList;
    }
}
