package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * The agreement shown on first use: the text, and agree and disagree buttons. It closes only
 * through them.
 */
public class ProtocolDialog extends BaseDialog {

    public ProtocolDialog(Context context, String text, String agreeText, String disagreeText) {
        super(context, null, text, agreeText, disagreeText);
        setCancelable(false);
    }

    public void onAgree() {
    }

    public void onDisagree() {
        cancel();
    }

    @Override
    void onOk() {
        onAgree();
    }

    @Override
    void onNo() {
        onDisagree();
    }
}
