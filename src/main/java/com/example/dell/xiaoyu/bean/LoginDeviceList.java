/*
 * Describes a single device entry, not a collection: each private field holds one value and is
 * exposed through its own getter and setter with no checks, so it returns exactly what was stored.
 * Ints start at 0 and Strings at null until set, and the class is not Serializable.
 */
package com.example.dell.xiaoyu.bean;

public class LoginDeviceList {
    private String device_name;
    /**
     * user_name is plain text kept beside device_name; nothing here checks or links the two.
     */
    private String user_name;
    private String device_code;
    private String device_model;
    private String firmware_type;
    /**
     * location_name is a display string; unlike Article there is no separate location id field.
     */
    private String location_name;
    private String company_code;
    private int reg_type;
    private int wakeup_status;
    /**
     * with_grants, open_status and allow_connection are independent raw ints; setting one never
     * changes another, and no value is rejected.
     */
    private int with_grants;
    private int open_status;
    /**
     * Stored as given; it is not counted or derived from anything in this class.
     */
    private int number;
    private int allow_connection;

    /**
     * Accessor names mirror the snake_case fields, so bean introspection sees properties such as
     * allow_connection and device_code.
     */
    public void setAllow_connection(int allow_connection) {
        this.allow_connection = allow_connection;
    }
    public int getAllow_connection() {
        return allow_connection;
    }

    public int getWakeup_status() {
        return wakeup_status;
    }

    public void setWakeup_status(int wakeup_status) {
        this.wakeup_status = wakeup_status;
    }

    public int getReg_type() {
        return reg_type;
    }

    public void setReg_type(int reg_type) {
        this.reg_type = reg_type;
    }

    public void setNumber(int number) {
        this.number = number;
    }
    public int getNumber() {
        return number;
    }

    public void setWith_grants(int with_grants) {
        this.with_grants = with_grants;
    }
    public int getWith_grants() {
        return with_grants;
    }

    public void setOpen_status(int open_status) {
        this.open_status = open_status;
    }
    public int getOpen_status() {
        return open_status;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
    public String getDevice_name() {
        return device_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    public String getUser_name() {
        return user_name;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }
    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }
    public String getDevice_model() {
        return device_model;
    }

    public String getFirmware_type() {
        return firmware_type;
    }

    public void setFirmware_type(String firmware_type) {
        this.firmware_type = firmware_type;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }
}
