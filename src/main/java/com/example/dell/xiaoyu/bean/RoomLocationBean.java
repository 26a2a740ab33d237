/*
 * Read-only location with a long id, 0 by default, and a name.
 */
package com.example.dell.xiaoyu.bean;

public class RoomLocationBean {
    private long id;
    private String location_name;

    public long getId() {
        return id;
    }

    public String getLocation_name() {
        return location_name;
    }
}
