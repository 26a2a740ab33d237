/*
 * Holds four strings for one advertisement entry: an image address, a link address, a product name
 * and a description. Each field has a plain getter and setter with no checks, so any of them stays
 * null until set.
 */
package com.example.dell.xiaoyu.bean;

public class ADBean {
    private String imageUrl;
    private String link_url;
    private String product_name;
    private String desc;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
