package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * The loading dialog of ui.view made with its text; registers with LoadingDialogManager when shown.
 */
public class LoadingDialog extends com.example.dell.xiaoyu.ui.view.LoadingDialog {

    public LoadingDialog(Context context, String message) {
        super(context, message);
    }

    @Override
    public void show() {
        super.show();
        LoadingDialogManager.getInstance().current = this;
    }
}
