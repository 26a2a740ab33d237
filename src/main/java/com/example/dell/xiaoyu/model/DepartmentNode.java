package com.example.dell.xiaoyu.model;

/**
 * 部门列表中的一行: name, member count, code ("0" for a top-level row) and tree level.
 */
public class DepartmentNode {
    private String name;
    private String count;
    private String code;
    private int level;

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }
}
