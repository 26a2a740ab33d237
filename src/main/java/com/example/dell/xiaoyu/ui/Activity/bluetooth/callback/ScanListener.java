/*
 * Receives scan start and stop notices, plus each device found with its RSSI and raw scan record
 * bytes.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    public void onScanStart();

    public void onScanStop();

    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}
