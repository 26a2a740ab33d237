package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A titled input box; the text goes to onConfirm(String).
 */
public class InputDialog extends ConfirmDialog4 {

    public InputDialog(Context context, String title, String hint, String text) {
        super(context, title, hint, text);
    }
}
