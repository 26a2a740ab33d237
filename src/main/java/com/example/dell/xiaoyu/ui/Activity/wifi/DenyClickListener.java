/*
 * Resends the device registration through WifiConfigurationAC; the activity field must be set
 * before the dialog button fires.
 */
package com.example.dell.xiaoyu.ui.Activity.wifi;

import android.content.DialogInterface;

/**
 * 以 allow 为 "0" 重新提交设备
 */
class DenyClickListener implements DialogInterface.OnClickListener {
    WifiConfigurationAC activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.allow = "0";
        activity.saveDevice(activity.deviceCode);
    }
}
