package com.example.dell.xiaoyu.ui.other;

/**
 * Knows the loading dialog on screen, so a reply handler can close it without holding it.
 */
public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    LoadingDialog current;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = null;
    }
}
