/*
 * Single callback that is invoked when a wait times out.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

public interface TimeoutListener {
    void onTimeout();
}
