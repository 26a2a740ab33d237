/*
 * Receives taps and long presses on a room row, with its position.
 */
package com.example.dell.xiaoyu.ui.click;

import android.view.View;

/**
 * 房间列表点击和长按
 */
public interface OnRoomItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
