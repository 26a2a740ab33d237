/*
 * Wraps the list of MSGListPushMessages; the getter returns the same list object that was set, or
 * null if none was.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class MSGData {
    private List<MSGListPushMessages> listPushMessages;

    public List<MSGListPushMessages> getListPushMessages() {
        return listPushMessages;
    }

    public void setListPushMessages(List<MSGListPushMessages> listPushMessages) {
        this.listPushMessages = listPushMessages;
    }
}
