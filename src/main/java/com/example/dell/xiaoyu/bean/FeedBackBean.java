/*
 * One feedback submission: its type, proposal text, phone, attached picture addresses, reply and
 * time added. All fields are read-only and the class is Serializable; picList may be null rather
 * than empty when no list was set.
 */
package com.example.dell.xiaoyu.bean;

import java.io.Serializable;
import java.util.List;

public class FeedBackBean implements Serializable {
    private String type_value;
    private String proposal;
    private String mobile_phone;
    private List<String> picList;
    private String reply;
    private String add_time;

    public String getType_value() {
        return type_value;
    }

    public String getProposal() {
        return proposal;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public List<String> getPicList() {
        return picList;
    }

    public String getReply() {
        return reply;
    }

    public String getAdd_time() {
        return add_time;
    }
}
