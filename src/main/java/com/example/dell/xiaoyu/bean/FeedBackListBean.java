/*
 * Wraps a list of FeedBackBean entries; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class FeedBackListBean {
    private List<FeedBackBean> data;

    public List<FeedBackBean> getData() {
        return data;
    }
}
