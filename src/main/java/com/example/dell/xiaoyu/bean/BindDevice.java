/*
 * Carries the details of one device binding as plain mutable state: seven private fields, each
 * read and written only through its own getter and setter with no checks, so values come back
 * exactly as set.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so changing the field set alters the derived
 * id and breaks reading back previously serialized instances.
 */
public class BindDevice implements Serializable{

    /**
     * reg_type defaults to 0 and all text fields to null until their setters run.
     */
    private int reg_type;
    private String company_code;
    private String firmware_type;
    private String device_name;
    private String location_name;
    private String device_code;
    private String model_name;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getFirmware_type() {
        return firmware_type;
    }

    public void setFirmware_type(String firmware_type) {
        this.firmware_type = firmware_type;
    }

    public int getReg_type() {
        return reg_type;
    }

    public void setReg_type(int reg_type) {
        this.reg_type = reg_type;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }
}
