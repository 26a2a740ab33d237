/*
 * Single no-argument callback that is invoked when something finishes.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

public interface FinishListener {
    void onFinish();
}
