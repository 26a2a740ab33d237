/*
 * A result code and message around LogItem entries two levels down, reached as
 * getData().getData(); the wrapper and the list can each be null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class LogDataBean {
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
        private List<LogItem> data;

        public List<LogItem> getData() {
            return data;
        }
    }
}
