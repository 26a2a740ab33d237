// Stand-in for EspTouch's ByteUtil: a string's bytes as EsptouchTask takes them (UTF-8).
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
