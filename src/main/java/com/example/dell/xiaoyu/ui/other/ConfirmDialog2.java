package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A titled question with confirm and cancel buttons; cancel closes it.
 */
public class ConfirmDialog2 extends BaseDialog {

    public ConfirmDialog2(Context context, String title, String message) {
        super(context, title, message, "确定", "取消");
    }

    public void onConfirm() {
    }

    @Override
    void onOk() {
        onConfirm();
    }
}
