/*
 * Wraps a list of Approve records; getData returns the field itself, which may be null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ApproveListBean {
    private List<Approve> data;

    public List<Approve> getData() {
        return data;
    }
}
