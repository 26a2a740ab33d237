/*
 * Reports readiness through onReady and integer status codes through onStatus.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

/**
 * 状态回调
 */
public interface StatusListener {
    void onReady();
    void onStatus(int status);
}
