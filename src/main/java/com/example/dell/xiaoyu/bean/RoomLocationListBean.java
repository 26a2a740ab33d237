/*
 * The list sits two levels down: getData().getData() returns the RoomLocationBean list, and either
 * call may return null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class RoomLocationListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RoomLocationBean> data;

        public List<RoomLocationBean> getData() {
            return data;
        }
    }
}
