/*
 * Nests a list of users, each with their FingerPringCloud entries, two levels below the root, so
 * the users are reached as getData().getList(). There are no setters, so the class only hands back
 * what its fields already hold, and any level may be null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class AllocationListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String userId;
            private List<FingerPringCloud> fingerpringCloudList;

            public String getUserId() {
                return userId;
            }

            public List<FingerPringCloud> getFingerpringCloudList() {
                return fingerpringCloudList;
            }
        }
    }
}
