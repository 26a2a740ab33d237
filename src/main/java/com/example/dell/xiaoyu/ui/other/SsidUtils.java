package com.example.dell.xiaoyu.ui.other;

import android.net.wifi.WifiInfo;

import java.nio.charset.Charset;

public class SsidUtils {

    /** The connected network's name as UTF-8 bytes, without the quotes getSSID() adds. */
    public static byte[] getSsidBytes(WifiInfo wifi) {
        String ssid = wifi.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.getBytes(Charset.forName("UTF-8"));
    }
}
