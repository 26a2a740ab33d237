/*
 * One authorization log entry: who granted access and when, how many members and devices were
 * covered, their names, and a time window given as prescription, week, start and end strings. It
 * is Serializable and read-only, and each getter returns its field unchanged.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

public class AuthorizedLogBean implements Serializable {
    private int id;
    private String authorized_user_name;
    private String authorized_time;
    /**
     * member_size and device_size are counts kept beside the name strings; nothing here checks
     * that they agree with how many names those strings hold.
     */
    private int member_size;
    private int device_size;
    private String member_user_names;
    private String device_names;
    private String membe_authorized;
    private String prescription;
    private String prescription_week;
    private String prescription_start_time;
    private String prescription_end_time;

    public int getId() {
        return id;
    }

    public String getAuthorized_user_name() {
        return authorized_user_name;
    }

    public String getAuthorized_time() {
        return authorized_time;
    }

    public int getMember_size() {
        return member_size;
    }

    public int getDevice_size() {
        return device_size;
    }

    public String getMember_user_names() {
        return member_user_names;
    }

    public String getDevice_names() {
        return device_names;
    }

    public String getMembe_authorized() {
        return membe_authorized;
    }

    public String getPrescription() {
        return prescription;
    }

    public String getPrescription_week() {
        return prescription_week;
    }

    public String getPrescription_start_time() {
        return prescription_start_time;
    }

    public String getPrescription_end_time() {
        return prescription_end_time;
    }
}
