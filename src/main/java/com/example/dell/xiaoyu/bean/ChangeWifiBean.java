/*
 * Wraps a list of WifiBean entries under the name res; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ChangeWifiBean {
    private List<WifiBean> res;

    public List<WifiBean> getRes() {
        return res;
    }
}
