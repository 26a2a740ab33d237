/*
 * Wraps a list of Member; getData returns null until the list is filled.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class MemberListBean {
    private List<Member> data;

    public List<Member> getData() {
        return data;
    }
}
