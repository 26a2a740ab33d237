// Stand-in for EspTouch's EspNetUtil: a BSSID such as "aa:bb:cc:dd:ee:ff" as bytes (the colons
// are skipped; an empty string gives no bytes).
package com.espressif.iot.esptouch.util;

public class EspNetUtil {

    public static byte[] parseBssid2bytes(String bssid) {
        String hex = bssid.replace(":", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
