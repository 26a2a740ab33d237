/*
 * Wraps a list of Article items; unlike ArticleList, it starts null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class ArticleListBean {
    private List<Article> data;

    public List<Article> getData() {
        return data;
    }
}
