/*
 * One article location entry: its id, content text, location name and device code, all kept as
 * strings and exposed through getters only.
 */
package com.example.dell.xiaoyu.bean;

public class ArticleLoc {
    private String id;
    private String content;
    private String location_name;
    private String deviceCode;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
