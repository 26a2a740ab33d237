/*
 * Callback that receives the tapped row's view and its position.
 */
package com.example.dell.xiaoyu.ui.callback;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
