/*
 * A result code and message with setters but no getters to read them back.
 */
package com.example.dell.xiaoyu.bean;

public class FingerprintRoot {
    private int retCode;
    private String message;

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
