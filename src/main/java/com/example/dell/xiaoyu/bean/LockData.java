/*
 * A lock summary: an amount, a master value, an auto-lockout value, and two lists of grants, one
 * for notExpired and one for expired. Every field has a plain getter and setter. The notExpired
 * list holds LockNotExpired, which extends LockExpired, so both lists carry the same fields, and
 * either list may be null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.List;

public class LockData {
    private int amount;
    private int master;
    private int autoLockout;
    private List<LockNotExpired> notExpired;
    private List<LockExpired> expired;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public int getAutoLockout() {
        return autoLockout;
    }

    public void setAutoLockout(int autoLockout) {
        this.autoLockout = autoLockout;
    }

    public List<LockNotExpired> getNotExpired() {
        return notExpired;
    }

    public void setNotExpired(List<LockNotExpired> notExpired) {
        this.notExpired = notExpired;
    }

    public List<LockExpired> getExpired() {
        return expired;
    }

    public void setExpired(List<LockExpired> expired) {
        this.expired = expired;
    }
}
