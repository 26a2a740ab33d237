// Stand-in for EspTouch's IEsptouchTask (Wi-Fi provisioning, not on Maven Central; see
// EsptouchTask).
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void interrupt();

    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
