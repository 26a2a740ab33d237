package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

/**
 * 标记接口
 */
public interface BleEventMarker {
}
