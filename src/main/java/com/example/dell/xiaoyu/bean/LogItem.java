/*
 * Read-only log entry: add time and message, null until filled from outside.
 */
package com.example.dell.xiaoyu.bean;

public class LogItem {
    private String addTime;
    private String msg;

    public String getAddTime() {
        return addTime;
    }

    public String getMsg() {
        return msg;
    }
}
