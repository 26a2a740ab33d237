/*
 * One family group: its numeric id, code and name, a phone number, a head image address and a
 * device count. It is Serializable; the code, the name and the head image can be changed through
 * setters, while the id, the phone and the device count are read-only here.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

public class Family implements Serializable {
    private long family_id;
    private String family_code;
    private String family_name;
    private String mobilePhone;
    private String userHeadImg;
    private int deviceNum;

    public long getFamily_id() {
        return family_id;
    }

    public String getFamily_code() {
        return family_code;
    }

    public void setFamily_code(String family_code) {
        this.family_code = family_code;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public int getDeviceNum() {
        return deviceNum;
    }
}
