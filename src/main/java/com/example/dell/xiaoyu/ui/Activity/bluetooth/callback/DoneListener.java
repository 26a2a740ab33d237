/*
 * Single no-argument callback that signals an operation has completed.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

/**
 * 完成回调
 */
public interface DoneListener {
    void onDone();
}
