package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * A required update: update (onConfirm) or leave (cancel).
 */
public class ForceUpdateDialog extends BaseDialog {

    public ForceUpdateDialog(Context context, String tips) {
        super(context, "发现新版本", tips, "立即更新", "退出");
    }

    public void onConfirm() {
    }

    @Override
    void onOk() {
        onConfirm();
    }
}
