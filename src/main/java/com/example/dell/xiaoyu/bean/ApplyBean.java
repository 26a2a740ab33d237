/*
 * A write-only pair of an item id and a count: it has setters but no getters.
 */
package com.example.dell.xiaoyu.bean;

public class ApplyBean {
    private int itemId;
    private int itemNum;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }
}
