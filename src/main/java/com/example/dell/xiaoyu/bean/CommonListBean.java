/*
 * Wraps a list of CommonFeedBack entries; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class CommonListBean {
    private List<CommonFeedBack> data;

    public List<CommonFeedBack> getData() {
        return data;
    }
}
