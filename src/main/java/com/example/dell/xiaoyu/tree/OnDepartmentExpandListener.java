/*
 * Told after an arrow tap folds or unfolds a department row.
 */
package com.example.dell.xiaoyu.tree;

/**
 * 部门展开或收起
 */
public interface OnDepartmentExpandListener {
    void onExpand(DepartmentNode node, int position);
}
