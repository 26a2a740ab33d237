/*
 * Wraps a list of PlaceItem; getData returns null until the list is filled.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class PlaceItemListBean {
    private List<PlaceItem> data;

    public List<PlaceItem> getData() {
        return data;
    }
}
