/*
 * A broadcast receiver that watches Bluetooth adapter state changes. When the adapter reports it
 * is on, it asks the given BleManager to connect, passing the keyword in upper case.
 */
package com.example.dell.xiaoyu.ui.other;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager;

/**
 * Connects to the lock again when Bluetooth is switched back on.
 */
public class WIFIReceiver extends BroadcastReceiver {
    private final BleManager bleManager;
    private final String keyword;

    public WIFIReceiver(BleManager bleManager, String keyword) {
        this.bleManager = bleManager;
        this.keyword = keyword;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the state extra reads as 0, which is not STATE_ON, so it is ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
            bleManager.connect(keyword.toUpperCase());
        }
    }
}
