package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

public interface PageLoadListener {
    /**
     * Reports an event code (1 after a write, 11 after a read) with the hex value read, or null.
     */
    void loadPage(int what, String data);
}
