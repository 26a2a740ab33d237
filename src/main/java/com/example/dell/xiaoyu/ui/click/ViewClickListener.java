/*
 * Declares a one-method callback that receives the clicked View.
 */
package com.example.dell.xiaoyu.ui.click;

import android.view.View;

/**
 * 自定义View点击事件
 */
public interface ViewClickListener {
    void onClick(View v);
}
