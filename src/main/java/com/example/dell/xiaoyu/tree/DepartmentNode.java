package com.example.dell.xiaoyu.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门树节点. Ids are strings; a parentId of "0" (or one that matches no node) makes a root.
 * TreeNodeAdapter links the nodes and keeps level and expanded state here.
 */
public class DepartmentNode {
    private String id;
    private String parentId;
    private String name;
    String count;
    int level;
    boolean expanded;
    DepartmentNode parent;
    final List<DepartmentNode> children = new ArrayList<>();

    public DepartmentNode(String id, String parentId, String name, String count) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}
