/*
 * Read-only device search result that implements Searchable, with code, name, company, family,
 * firmware and model strings, an int reg_type and a long user_location_id.
 */
package com.example.dell.xiaoyu.bean;

public class SearchLock implements Searchable {
    private String code;
    private String device_code;
    private String device_name;
    private String company_name;
    private String family_name;
    private String firmware_type;
    private String model_name;
    private int reg_type;
    /**
     * A long here, while DeviceListBean in MainNewJson stores user_location_id as an int, so a
     * value above 2,147,483,647 fits only here.
     */
    private long user_location_id;

    public String getCode() {
        return code;
    }

    public String getDevice_code() {
        return device_code;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getFamily_name() {
        return family_name;
    }

    public String getFirmware_type() {
        return firmware_type;
    }

    public String getModel_name() {
        return model_name;
    }

    public int getReg_type() {
        return reg_type;
    }

    public long getUser_location_id() {
        return user_location_id;
    }
}
