/*
 * Told when a whole department row in the list is tapped.
 */
package com.example.dell.xiaoyu.tree;

/**
 * 点击部门行（打开部门）
 */
public interface OnDepartmentOpenListener {
    void onOpen(DepartmentNode node, int position);
}
