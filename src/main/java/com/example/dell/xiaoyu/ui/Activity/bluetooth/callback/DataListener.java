/*
 * Receives one raw byte array for each incoming data event.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

/**
 * 数据接收
 */
public interface DataListener {
    void onDataReceived(byte[] data);
}
