/*
 * Serializable, read-only item type: a string id, a type name and a place code, each null until
 * filled from outside.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;

public class PlaceItemType implements Serializable {
    private String id;
    private String type_name;
    private String place_code;

    public String getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getPlace_code() {
        return place_code;
    }
}
