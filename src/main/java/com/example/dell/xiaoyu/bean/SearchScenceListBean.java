/*
 * Response with a retCode, a message and a DataBean holding two Scence lists, company and
 * universal; there are only getters, so retCode reads 0 and the rest null until filled from
 * outside.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class SearchScenceListBean {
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
        private List<Scence> company;
        private List<Scence> universal;

        public List<Scence> getCompany() {
            return company;
        }

        public List<Scence> getUniversal() {
            return universal;
        }
    }
}
