/*
 * Wraps a list of UfcInfoBean under data.list; both levels read null until filled.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class UfcListBean {
    private DataBean data;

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
