package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

/**
 * One member of a department: a record id and a user id, a login name and a true name, a phone, a
 * head image, a department id and name, and a role code. Every field has a plain getter and setter
 * with no checks, and the class is Serializable, so a member can be stored or passed as a whole.
 */
public class DepartmentUsertCode implements Serializable {
    /**
     * id and user_id are two separate strings; setting one does not change the other.
     */
    private String id;
    private String user_id;
    private String name;
    private String true_name;
    private String mobile_phone;
    private String user_head_img;
    /**
     * department_id is a long while the id fields are strings, so comparing them needs a
     * conversion.
     */
    private long department_id;
    private String department_name;
    private int role_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(long department_id) {
        this.department_id = department_id;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public int getRole_code() {
        return role_code;
    }

    public void setRole_code(int role_code) {
        this.role_code = role_code;
    }
}
