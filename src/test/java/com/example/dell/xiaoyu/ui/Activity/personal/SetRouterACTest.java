/*
 * Tests adding a lock over Wi-Fi from start to finish: the phone is put on a network, the lock is
 * provisioned and listed, its code is scanned, and it is paired and bound. onWifi() fakes the
 * connected network through WifiManager and a sticky broadcast, so the router screen can read the
 * network name. The lock's id is derived from the network name and password, installed as a
 * simulated BLE lock, and shown to the camera as a QR code. The server's grantor list for that id
 * must then answer retCode 200.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.math.BigInteger;
import java.security.MessageDigest;

import lock.BleLock;

/** A lock put on the home Wi-Fi (EspTouch), found at the server, its code scanned, then paired and bound. */
public class SetRouterACTest extends AppTest {

    @Test
    public void aLockProvisionedOnTheWifiIsFoundAndBound() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        // A family is created first, since the lock is bound into it.
        post("enterprise/userFamily/saveFamily", "userId", BaseActivity.userId, "familyName", "我的家");
        onWifi("Home");
        // The router screen is started with type 0, which takes it on to the provisioning screen.
        SetRouterAC router = start(SetRouterAC.class, new Intent(RuntimeEnvironment.getApplication(), SetRouterAC.class).putExtra("type", "0"));
        waitFor("the Wi-Fi name", () -> shows(router.getWindow().getDecorView(), "Home"));
        type(router, R.id.ed_wifi_pws, "12345678");
        click(router, R.id.btn_wifi);
        AddLockAC provisioning = next(router, AddLockAC.class);
        // The add button is enabled only once the lock shows up on the network.
        waitFor("the lock on the Wi-Fi", () -> provisioning.findViewById(R.id.btn_add_lock).isEnabled());
        click(provisioning, R.id.btn_add_lock);
        ScanAddLockAC found = next(provisioning, ScanAddLockAC.class);
        // The id is the first 12 hex digits of the MD5 of SSID plus password, with a colon after
        // each pair but the last; for example a digest beginning a1b2c3d4e5f6 gives
        // a1:b2:c3:d4:e5:f6.
        String id = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("Home12345678".getBytes())))
                .substring(0, 12).replaceAll("(..)(?!$)", "$1:");
        waitFor("the lock listed", () -> shows(found.getWindow().getDecorView(), "已连接1台设备"));
        // The simulated BLE lock uses the upper-case form of the id, while the QR code and the
        // server query use the lower-case form.
        BleLock lock = BleLock.install(id.toUpperCase());
        // Camera and location permissions are granted before tapping scan, so the capture screen
        // opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        click(found, R.id.ll_scan);
        CaptureActivity camera = next(found, CaptureActivity.class);
        showCode(cameraOn(camera, R.id.capture_preview_view), id, com.google.zxing.BarcodeFormat.QR_CODE);
        waitFor("the code read", camera::isFinishing);
        returnResult(found, camera);
        // After the scan a dialog with a next button appears once the lock has been checked, and
        // the test waits for that button.
        waitFor("the lock checked", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下一步"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下一步").performClick();
        pairAndAdd(found);
        String bound = post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", id);
        // The reply body is the failure message, so a failed bind shows what the server said.
        assertTrue(bound, bound.contains("\"retCode\":200"));
    }

    /** The phone is connected to the named Wi-Fi network (the system's sticky network-state broadcast). */
    private static void onWifi(String ssid) {
        // The shadow WifiInfo carries the SSID and a BSSID, as a real connected network has both.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("12:34:56:78:9a:bc");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A sticky broadcast stays delivered to receivers registered later, so the router screen
        // learns of the network even though it starts afterwards.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
}
