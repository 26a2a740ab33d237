/*
 * Holds one place record (address, description, owner, counts, the caller's role, the linked
 * company and a logo) as plain private fields with a getter and setter for each, and is
 * Serializable so instances can be passed in serialized form.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized earlier then fail to read back.
 */
public class Scence implements Serializable {

    /**
     * A primitive long, so a record whose id was never set reads as 0 rather than null.
     */
    private long family_id; //场所id
    private String family_address; //地址
    private String family_desc; //描述
    private String create_date; //创建日期
    private String family_name; //场所名称
    private String family_code; //场所标识
    private String family_owner; //场所管理员用户标识
    /**
     * The counts are primitive ints, so an unset count reads as 0, and no setter checks for
     * negative values.
     */
    private int device_count; //门锁设备数量
    private int location_count; //场所位置数量
    private int user_count; //用户数量
    /**
     * Any int is stored as given, because the setter does no range check on the role.
     */
    private int role_code; //用户角色
    private String mobile_phone; //用户角色管理员电话
    private String company_name; //企业名称
    private String company_code; //企业标识
    private String logo; //logo

    /**
     * Leaves every String null and every number 0, so an instance can be created empty and then
     * filled through the setters.
     */
    public Scence() {
    }

    public long getFamily_id() {
        return family_id;
    }

    public void setFamily_id(long family_id) {
        this.family_id = family_id;
    }

    public String getFamily_address() {
        return family_address;
    }

    public void setFamily_address(String family_address) {
        this.family_address = family_address;
    }

    public String getFamily_desc() {
        return family_desc;
    }

    public void setFamily_desc(String family_desc) {
        this.family_desc = family_desc;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_code() {
        return family_code;
    }

    public void setFamily_code(String family_code) {
        this.family_code = family_code;
    }

    public String getFamily_owner() {
        return family_owner;
    }

    public void setFamily_owner(String family_owner) {
        this.family_owner = family_owner;
    }

    public int getDevice_count() {
        return device_count;
    }

    public void setDevice_count(int device_count) {
        this.device_count = device_count;
    }

    public int getLocation_count() {
        return location_count;
    }

    public void setLocation_count(int location_count) {
        this.location_count = location_count;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getRole_code() {
        return role_code;
    }

    public void setRole_code(int role_code) {
        this.role_code = role_code;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
