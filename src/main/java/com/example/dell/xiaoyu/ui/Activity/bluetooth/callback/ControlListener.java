/*
 * Callbacks for a link's lifecycle: connected, disconnected, connect failed and notifications
 * ready.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth.callback;

public interface ControlListener {

    void onConnected();

    void onDisconnected();

    void onConnectFailed();

    void onNotificationsReady();
}
