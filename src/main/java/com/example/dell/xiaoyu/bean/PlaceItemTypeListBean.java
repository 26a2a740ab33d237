/*
 * Two levels: data holds a DataBean, which holds the typeList of PlaceItemType; either level may
 * read null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class PlaceItemTypeListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PlaceItemType> typeList;

        public List<PlaceItemType> getTypeList() {
            return typeList;
        }
    }
}
