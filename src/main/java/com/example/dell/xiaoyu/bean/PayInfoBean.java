/*
 * Wraps one PayInfo under data; getData returns null when none was filled.
 */
package com.example.dell.xiaoyu.bean;

public class PayInfoBean {
    private PayInfo data;

    public PayInfo getData() {
        return data;
    }
}
