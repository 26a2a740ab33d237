/*
 * Serializable record with an int id, a title, and int pid, level, order and number fields.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

public class User implements Serializable {
    private int id;
    private String title;
    private int pid;
    private int level;
    /**
     * order and level are plain ints that start at 0; nothing here sorts by them or checks their
     * range, so any value given is kept.
     */
    private int order;
    private int number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
