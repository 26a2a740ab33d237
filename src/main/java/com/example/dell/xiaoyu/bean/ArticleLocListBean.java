/*
 * Wraps a list of ArticleLoc entries; the list is null until assigned.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ArticleLocListBean {
    private List<ArticleLoc> data;

    public List<ArticleLoc> getData() {
        return data;
    }
}
