/*
 * One pushed message: two time strings, content, an int status, a type, a log time and a clazz
 * string, each with plain accessors and no validation.
 */
package com.example.dell.xiaoyu.bean;

public class MSGListPushMessages {
    private String add_time;
    private String add_time2;
    private String content;
    /**
     * status is the only int field, so it reads 0 when never set, while every string field reads
     * null.
     */
    private int status;
    private String type;
    private String logTime;
    /**
     * clazz is stored as plain text; nothing here links it to a Java type.
     */
    private String clazz;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time2() {
        return add_time2;
    }

    public void setAdd_time2(String add_time2) {
        this.add_time2 = add_time2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
