/*
 * A titled notice whose one button runs onConfirm, which does nothing until a subclass overrides
 * it.
 */
package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A titled notice with one confirm button.
 */
public class ConfirmDialog3 extends BaseDialog {

    public ConfirmDialog3(Context context, String title, String message) {
        super(context, title, message, "确定", null);
    }

    public void onConfirm() {
    }

    @Override
    void onOk() {
        onConfirm();
    }
}
