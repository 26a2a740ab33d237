/*
 * Receives the FlowTagLayout, the tapped tag view and its position.
 */
package com.example.dell.xiaoyu.ui.click;

import android.view.View;

import com.example.dell.xiaoyu.ui.view.FlowTagLayout;

/**
 * 流式标签点击
 */
public interface FlowTagClickListener {
    void onTagClick(FlowTagLayout parent, View view, int position);
}
