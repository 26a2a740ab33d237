/*
 * A named entry with a selected flag: the name is fixed by the constructor, while the flag can be
 * toggled afterwards through setSelect.
 */
package com.example.dell.xiaoyu.bean;

public class ListBean {
    private String name;
    private boolean select;

    public ListBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
