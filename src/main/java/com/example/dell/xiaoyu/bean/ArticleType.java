/*
 * An article type with id, content and device code strings; being Serializable, it can be passed
 * whole in a Bundle.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

public class ArticleType implements Serializable {
    private String id;
    private String content;
    private String deviceCode;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
