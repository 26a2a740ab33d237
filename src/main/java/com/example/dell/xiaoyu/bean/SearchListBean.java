/*
 * Groups two search result lists in a DataBean, items as Article and devices as SearchLock; both
 * lists, and data itself, start null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class SearchListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Article> itemList;
        private List<SearchLock> deviceList;

        public List<Article> getItemList() {
            return itemList;
        }

        public List<SearchLock> getDeviceList() {
            return deviceList;
        }
    }
}
