/*
 * Serializable record of one member: ids, names, phone, head image, family code, an int role code
 * and an ArrayList of BindDevice.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable with no serialVersionUID, so the JVM computes one from the class shape,
 * and changing the fields can stop earlier serialized data from being read back.
 */
public class Member implements Serializable {
    private String user_id;
    private String username;
    private String true_name;
    private String mobile_phone;
    private String user_head_img;
    /**
     * family_code and role_code have getters but no setters, so only code outside these methods
     * can give them values; until then role_code reads 0.
     */
    private String family_code;
    private int role_code;
    /**
     * Declared as ArrayList so the field type itself is serializable; each BindDevice element must
     * also be serializable, or writing a Member throws NotSerializableException.
     */
    private ArrayList<BindDevice> deviceEquipmentBindList;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getFamily_code() {
        return family_code;
    }

    public int getRole_code() {
        return role_code;
    }

    public ArrayList<BindDevice> getDeviceEquipmentBindList() {
        return deviceEquipmentBindList;
    }
}
