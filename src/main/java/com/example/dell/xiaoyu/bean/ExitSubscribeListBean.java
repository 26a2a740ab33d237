/*
 * Holds UnSubscribeInfoBean entries two levels down, reached as getData().getList(); the outer
 * object and the list can each be null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ExitSubscribeListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UnSubscribeInfoBean> list;

        public List<UnSubscribeInfoBean> getList() {
            return list;
        }
    }
}
