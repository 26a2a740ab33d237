/*
 * Wraps a list of AuthorizedLogBean entries; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class AuthorizedLog {
    private List<AuthorizedLogBean> data;

    public List<AuthorizedLogBean> getData() {
        return data;
    }
}
