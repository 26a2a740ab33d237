/*
 * A code and message around one BarCodeBean; getData is null when no goods body was set.
 */
package com.example.dell.xiaoyu.bean;

public class BarCodeInfo {
    private int code;
    private String msg;
    private BarCodeBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BarCodeBean getData() {
        return data;
    }
}
