/*
 * A location's numeric id, name and company code. The company code can be set but has no getter,
 * so it cannot be read back through this class.
 */
package com.example.dell.xiaoyu.bean;

public class LocationInfoBean {
    private int id;
    private String location_name;
    private String company_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }
}
