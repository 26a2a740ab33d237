/*
 * One requested item in an approval record, with its name, count, status text and image address,
 * all read through getters only.
 */
package com.example.dell.xiaoyu.bean;

public class Apply {
    private String itemName;
    private int itemNum;
    private String itemStatus;
    private String itemUrl;

    public String getItemName() {
        return itemName;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public String getItemUrl() {
        return itemUrl;
    }
}
