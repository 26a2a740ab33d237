package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * Tells that a scanned device already has an administrator, and whom to ask for access.
 */
public class DeviceAuthDialog extends ConfirmDialog3 {

    public DeviceAuthDialog(Context context, String deviceName, String deviceCode, String adminName, String adminPhone) {
        super(context, "提示", "设备" + deviceName + "（" + deviceCode + "）已有管理员\n请联系管理员 " + adminName + " " + adminPhone + " 授权");
    }
}
