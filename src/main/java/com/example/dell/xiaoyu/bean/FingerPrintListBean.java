/*
 * A result code and message around UfcInfoBean entries two levels down, reached as
 * getData().getList(); the wrapper and the list can each be null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class FingerPrintListBean {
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
        private List<UfcInfoBean> list;

        public List<UfcInfoBean> getList() {
            return list;
        }
    }
}
