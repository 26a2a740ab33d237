/*
 * Holds one family name, set at construction and read through the getter; there is no setter.
 */
package com.example.dell.xiaoyu.ui.Activity.family.event;

public class FamilyName {
    private String familyName;

    public FamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
