/*
 * Plain holder for six string fields about a user and their company, each with a getter and setter
 * that store and return the value exactly as given.
 */
package com.example.dell.xiaoyu.bean;

public class LoginEntity {
    private String user_name;
    private String mobile_phone;
    private String company_name;
    private String enterprise_type_name;
    /**
     * The employee total is kept as a string, not a number, so no range or format is enforced
     * here.
     */
    private String employees_total_num;
    /**
     * note starts null like every other field, and the setters accept null and empty text alike.
     */
    private String note;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public String getEnterprise_type_name() {
        return enterprise_type_name;
    }

    public void setEnterprise_type_name(String enterprise_type_name) {
        this.enterprise_type_name = enterprise_type_name;
    }

    public String getEmployees_total_num() {
        return employees_total_num;
    }

    public void setEmployees_total_num(String employees_total_num) {
        this.employees_total_num = employees_total_num;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
