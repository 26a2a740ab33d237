/*
 * An enterprise type with a numeric id, a display name and a code. The code has a setter but no
 * getter, so once set it cannot be read back through this class.
 */
package com.example.dell.xiaoyu.bean;

public class EnterpriseType {
    private int id;
    private String enterprise_type_name;
    private String enterprise_type_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnterprise_type_name() {
        return enterprise_type_name;
    }

    public void setEnterprise_type_name(String enterprise_type_name) {
        this.enterprise_type_name = enterprise_type_name;
    }

    public void setEnterprise_type_code(String enterprise_type_code) {
        this.enterprise_type_code = enterprise_type_code;
    }
}
