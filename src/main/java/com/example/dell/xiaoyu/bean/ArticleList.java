/*
 * Holds Article items in a list that starts empty, not null; setData replaces it and may set null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.ArrayList;

public class ArticleList {
    private ArrayList<Article> data = new ArrayList<>();

    public ArrayList<Article> getData() {
        return data;
    }

    public void setData(ArrayList<Article> data) {
        this.data = data;
    }
}
