/*
 * Wraps a list of Family entries; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class FamilyListBean {
    private List<Family> data;

    public List<Family> getData() {
        return data;
    }
}
