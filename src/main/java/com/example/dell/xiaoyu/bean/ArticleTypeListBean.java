/*
 * Wraps a list of ArticleType entries; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ArticleTypeListBean {
    private List<ArticleType> data;

    public List<ArticleType> getData() {
        return data;
    }
}
