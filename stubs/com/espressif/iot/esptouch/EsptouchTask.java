// Stand-in for EspTouch's EsptouchTask (Wi-Fi provisioning of a device, not on Maven Central).
// No packet is sent: executeForResults "provisions" one device at once, tells the listener of it
// on the calling thread and returns it as the only result (successful, not cancelled). Its BSSID
// is derived from the SSID and password given: the first 6 bytes of the MD5 of the SSID bytes
// followed by the password bytes, as 12 lower-case hex digits. For UTF-8 names that is the MD5 of
// the "key" (wifiName + wifiPassword) that AddLockAC polls user/getNetConfInfo2 with, so a server
// stand-in can tell which device joined. Its address is the loopback address. After interrupt(),
// executeForResults returns one cancelled, unsuccessful result and tells the listener nothing.
// setPackageBroadcast is accepted and ignored.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final byte[] ssid;
    private final byte[] password;
    private IEsptouchListener listener;
    private volatile boolean interrupted;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        ssid = apSsid;
        password = apPassword;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        if (interrupted) return Collections.singletonList(new Result(false, null));
        IEsptouchResult result = new Result(true, bssid(ssid, password));
        if (listener != null) listener.onEsptouchResultAdded(result);
        return Collections.singletonList(result);
    }

    private static String bssid(byte[] ssid, byte[] password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(ssid);
            byte[] digest = md5.digest(password);
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;

        Result(boolean suc, String bssid) {
            this.suc = suc;
            this.bssid = bssid;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return !suc;
        }

        @Override
        public InetAddress getInetAddress() {
            return InetAddress.getLoopbackAddress();
        }
    }
}
