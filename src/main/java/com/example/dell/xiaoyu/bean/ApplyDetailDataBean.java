/*
 * A result code and message wrapping one Approve record two levels down, reached as
 * getData().getData(); either level may be null.
 */
package com.example.dell.xiaoyu.bean;

public class ApplyDetailDataBean {
    private int retCode;
    private String message;
    private DataBean data;

    public int getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Approve data;

        public Approve getData() {
            return data;
        }
    }
}
