/*
 * Goods looked up by a barcode: a name, a standard string and an image address, all read-only.
 */
package com.example.dell.xiaoyu.bean;

public class BarCodeBean {
    private String goodsName;
    private String standard;
    private String img;

    public String getGoodsName() {
        return goodsName;
    }

    public String getStandard() {
        return standard;
    }

    public String getImg() {
        return img;
    }
}
