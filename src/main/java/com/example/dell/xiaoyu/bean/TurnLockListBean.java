/*
 * Wraps three lists of UnSubscribeInfoBean under one DataBean: list, removeFingerData and
 * updateFingerPermissionData.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class TurnLockListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each list is returned as stored and may be null independently of the others, so check each
     * one before iterating.
     */
    public static class DataBean {
        private List<UnSubscribeInfoBean> list;
        private List<UnSubscribeInfoBean> removeFingerData;
        private List<UnSubscribeInfoBean> updateFingerPermissionData;

        public List<UnSubscribeInfoBean> getList() {
            return list;
        }

        public List<UnSubscribeInfoBean> getRemoveFingerData() {
            return removeFingerData;
        }

        public List<UnSubscribeInfoBean> getUpdateFingerPermissionData() {
            return updateFingerPermissionData;
        }
    }
}
