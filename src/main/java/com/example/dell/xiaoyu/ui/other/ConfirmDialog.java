package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A question with confirm and cancel buttons; with only a confirm label, a notice with one button.
 */
public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context, String message) {
        this(context, message, "确定", "取消");
    }

    public ConfirmDialog(Context context, String message, String confirmText) {
        this(context, message, confirmText, null);
    }

    public ConfirmDialog(Context context, String message, String confirmText, String cancelText) {
        super(context, null, message, confirmText, cancelText);
    }

    public void onConfirm() {
    }

    public void onCancel() {
        cancel();
    }

    @Override
    void onOk() {
        onConfirm();
    }

    @Override
    void onNo() {
        onCancel();
    }
}
