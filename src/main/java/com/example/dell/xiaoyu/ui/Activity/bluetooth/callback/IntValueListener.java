/*
 * Single callback that delivers one int value to the implementer.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

public interface IntValueListener {

    public void onValue(int value);
}
