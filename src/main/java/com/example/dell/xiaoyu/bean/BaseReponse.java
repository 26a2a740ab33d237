/*
 * Only a result code and message, both read-only; retCode is 0 when unset.
 */
package com.example.dell.xiaoyu.bean;

public class BaseReponse {
    private int retCode;
    private String message;

    public int getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
