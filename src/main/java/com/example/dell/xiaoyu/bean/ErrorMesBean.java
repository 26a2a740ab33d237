/*
 * Holds ErrorMes entries two levels down, reached as getData().getData(); either level can be
 * null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ErrorMesBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ErrorMes> data;

        public List<ErrorMes> getData() {
            return data;
        }
    }
}
