/*
 * Holds a DataBean with two lists of UnSubscribeInfoBean, delFp and downFp; there are getters
 * only, so every level reads null until filled from outside.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ManyPeopleLockBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UnSubscribeInfoBean> delFp;
        private List<UnSubscribeInfoBean> downFp;

        public List<UnSubscribeInfoBean> getDelFp() {
            return delFp;
        }

        public List<UnSubscribeInfoBean> getDownFp() {
            return downFp;
        }
    }
}
