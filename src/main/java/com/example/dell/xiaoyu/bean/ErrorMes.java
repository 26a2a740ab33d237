/*
 * An error entry with a numeric id and a type string, both read-only.
 */
package com.example.dell.xiaoyu.bean;

public class ErrorMes {
    private int id;
    private String type;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
