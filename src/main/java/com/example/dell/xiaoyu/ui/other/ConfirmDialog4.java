package com.example.dell.xiaoyu.ui.other;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A titled question with confirm and cancel buttons, or, made with a starting text (null for
 * none), an input box whose text goes to onConfirm(String).
 */
public class ConfirmDialog4 extends BaseDialog {

    public ConfirmDialog4(Context context, String title, String message, boolean cancelable) {
        super(context, title, message, "确定", "取消");
        setCancelable(cancelable);
    }

    public ConfirmDialog4(Context context, String title, String hint, String text) {
        super(context, title, null, "确定", "取消");
        addInput(hint, text == null ? "" : text);
    }

    public void setConfirmText(String text) {
        okButton.setText(text);
    }

    public void setNegativeText(String text) {
        cancelButton.setText(text);
    }

    /** Leaves the confirm button alone, for a notice. */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    /** Puts the cursor in the input box and opens the keyboard with the dialog. */
    public void setupInput() {
        input.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void onConfirm() {
    }

    public void onConfirm(String text) {
    }

    public void onCancel() {
        cancel();
    }

    @Override
    void onOk() {
        if (input != null) {
            onConfirm(input.getText().toString());
        } else {
            onConfirm();
        }
    }

    @Override
    void onNo() {
        onCancel();
    }
}
