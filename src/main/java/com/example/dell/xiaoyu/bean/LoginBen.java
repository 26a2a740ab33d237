/*
 * Holds a return code and message pair with plain getters and setters; a new instance has retCode
 * 0 and a null message.
 */
package com.example.dell.xiaoyu.bean;

public class LoginBen {
    private int retCode;
    private String message;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
