/*
 * Hands back the picked time as whatever type T the picker produces.
 */
package com.example.dell.xiaoyu.ui.click;

/**
 * 时间选择结果
 */
public interface TimeSelectListener<T> {
    void onTimeSelected(T time);
}
