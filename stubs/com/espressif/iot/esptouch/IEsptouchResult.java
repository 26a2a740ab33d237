// Stand-in for EspTouch's IEsptouchResult: one provisioning outcome (see EsptouchTask).
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
