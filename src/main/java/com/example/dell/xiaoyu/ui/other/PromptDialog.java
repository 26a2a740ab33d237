package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A titled notice with one confirm button.
 */
public class PromptDialog extends ConfirmDialog3 {

    public PromptDialog(Context context, String title, String message) {
        super(context, title, message);
    }
}
