/*
 * Sends firmware in two parts through the shared BleManager and turns each part's percentage into
 * one overall percentage. attach must run before advance or getProgress, because it stores the
 * manager and sums the two sizes. The first advance call sends the second source and moves to
 * state 1. The next sends the first source and moves to state 2, and later calls do nothing.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.util.Log;

/**
 * 分两段发送固件并计算整体进度
 */
public class ProgressTracker  {
    private int totalSize = 0;
    private int state = 0;
    private FirmwareBin firstSource;
    private FirmwareBin secondSource;
    private BleManager bleManager;

    public ProgressTracker(FirmwareBin firstSource, FirmwareBin secondSource) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
    }

    public void attach(BleManager bleManager) {
        this.bleManager = bleManager;
        totalSize = firstSource.getSize() + secondSource.getSize();
        Log.v("totalSize", totalSize + "");
    }

    public void advance() {
        if (state == 0) {
            state = 1;
            bleManager.setOtaHelper(secondSource);
            bleManager.sendOtaBlock();

        } else if (state == 1) {
            state = 2;
            bleManager.setOtaHelper(firstSource);
            bleManager.sendOtaBlock();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Example with a second source of 300 bytes and a first source of 700 bytes. In state 1,
     * progress 50 gives floor(0.5 × 30) = 15. In any other state, progress 50 gives (30000 +
     * 35000) / 1000 = 65, and progress 100 gives 100.
     */
    public int getProgress(int progress) {
        float currentProgress = progress / 100f;

        float totalBytesProgress = totalSize;

        if (state == 1) {
            /**
             * 第一阶段：按所占比例换算进度
             */
            float finishedProgress = secondSource.getSize() / totalBytesProgress*100f;
            /**
             * 当前进度
             */
            int current = (int) Math.floor(currentProgress * finishedProgress);
            return current;
        }else {
            /**
             * 第二阶段：按所占比例换算进度，再加上第一阶段的进度
             */
            Log.v("123", firstSource.getSize() / totalBytesProgress * 100f * currentProgress + "");
            Log.v("half", secondSource.getSize() / totalBytesProgress*100f + "");
            // Sent bytes are summed before dividing, so a finished transfer gives exactly 100.
            return (int) (((long) secondSource.getSize() * 100 + (long) firstSource.getSize() * progress) / totalSize);
        }
    }

}
