/*
 * Holds three strings, deviceId, type and changeNet, and defines equality by value over all three.
 */
package com.example.dell.xiaoyu.bean;

import java.util.Objects;

public class WifiBean {
    private String deviceId;
    private String type;
    private String changeNet;

    public String getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public String getChangeNet() {
        return changeNet;
    }

    // WifiConfigurationAdpter.setWifiList compares polled entries by value
    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two nulls as equal, so two beans whose fields are all null are
        // equal; Objects.hash then gives both 29791, keeping hashCode consistent with equals.
        if (this == o) return true;
        if (!(o instanceof WifiBean)) return false;
        WifiBean w = (WifiBean) o;
        return Objects.equals(deviceId, w.deviceId) && Objects.equals(type, w.type) && Objects.equals(changeNet, w.changeNet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, type, changeNet);
    }
}
