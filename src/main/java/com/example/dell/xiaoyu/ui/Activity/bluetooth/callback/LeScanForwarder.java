/*
 * Adapts Android's BluetoothAdapter.LeScanCallback to a ScanListener, passing each scan result's
 * device, signal strength and raw record straight through.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class LeScanForwarder implements BluetoothAdapter.LeScanCallback {

    private ScanListener listener;

    public LeScanForwarder(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // With a null listener, every scan result is dropped without error.
        if (listener != null) {
            listener.onDeviceFound(device, rssi, scanRecord);
        }
    }
}
