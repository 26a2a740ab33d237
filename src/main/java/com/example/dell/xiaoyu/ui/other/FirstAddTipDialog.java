package com.example.dell.xiaoyu.ui.other;

import android.content.Context;

/**
 * How to enrol a fingerprint, shown the first time.
 */
public class FirstAddTipDialog extends BaseDialog {

    public FirstAddTipDialog(Context context) {
        super(context, "录入指纹", "请将手指按在指纹传感器上，听到提示音后抬起，再换个角度按下，重复几次直到录入完成", "知道了", null);
    }

    @Override
    void onOk() {
        dismiss();
    }
}
