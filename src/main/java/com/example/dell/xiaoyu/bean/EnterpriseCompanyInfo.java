/*
 * A company's name and code as two strings, each with a plain getter and setter and no checks;
 * both stay null until set.
 */
package com.example.dell.xiaoyu.bean;

public class EnterpriseCompanyInfo {
    private String company_name;
    private String company_code;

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
}
