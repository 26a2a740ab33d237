package com.example.dell.xiaoyu.ui.Activity.bluetooth.listener;

import com.example.dell.xiaoyu.ui.Activity.bluetooth.BleManager2;

/**
 * Firmware upgrade progress for the lock screens; onProgress(int) gets 0 to 100. It is the type
 * BleManager2.setProgressListener takes, so a screen implementing it can be handed there.
 */
public interface ProgressListener extends BleManager2.ProgressListener {
}
