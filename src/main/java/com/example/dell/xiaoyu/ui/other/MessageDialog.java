package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A notice without title and with one confirm button.
 */
public class MessageDialog extends ConfirmDialog3 {

    public MessageDialog(Context context, String message) {
        super(context, null, message);
    }
}
