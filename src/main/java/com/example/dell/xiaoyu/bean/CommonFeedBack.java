/*
 * A feedback entry with a title and content text, both read-only.
 */
package com.example.dell.xiaoyu.bean;

public class CommonFeedBack {
    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
