// Stand-in for EspTouch's IEsptouchListener: told of each device provisioned (see EsptouchTask).
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
