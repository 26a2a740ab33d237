/*
 * Robolectric tests of finding and pairing a lock over Bluetooth, using BleLock fakes installed at
 * fixed addresses. One test goes from the capture screen's bottom hint to the scan list and taps
 * the lock found there. It then pairs and adds the lock and checks that it got a secret and that
 * the server lists it for the user. Another binds a lock under one account and checks that a
 * second account's scan shows a refusal toast and no rows. The last starts the pairing screen
 * directly with the lock out of range and expects the failure text and reconnect button.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** A lock found over Bluetooth is paired and bound to a place. */
public class BlueToothPairACTest extends AppTest {

    @Test
    public void aLockNearbyIsPairedAndBound() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        // A family is saved for the user first, so the paired lock has a place to be added to.
        post("enterprise/userFamily/saveFamily", "userId", BaseActivity.userId, "familyName", "我的家");
        BleLock lock = BleLock.install("C8:47:8C:00:12:34");
        // Camera and fine location are granted beforehand, so neither the capture screen nor the
        // scan stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        CaptureActivity capture = start(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("flag", true));
        click(capture, R.id.capture_bottom_hint);
        BlueToothPairAC scan = next(capture, BlueToothPairAC.class);
        RecyclerView found = scan.findViewById(R.id.device_recyclerView);
        // Scanning is asynchronous, so the test polls until exactly one row, the installed lock,
        // is listed.
        waitFor("the lock in the list", () -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        pairAndAdd(scan);
        // Pairing must have written a secret into the fake lock.
        assertTrue(lock.secret != null);
        // The server is queried with the address in lower case and must answer retCode 200 for
        // this user.
        String lockInfo = post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", "c8:47:8c:00:12:34");
        assertTrue(lockInfo, lockInfo.contains("\"retCode\":200"));
    }

    @Test
    public void aLockBoundToSomeoneElseIsNotListed() throws Exception {
        String owner = newPhone();
        signedIn(owner);
        bindLock("C8:47:8C:00:14:02");
        String phone = newPhone();
        signedIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        BlueToothPairAC scan = start(BlueToothPairAC.class);
        // The second account's scan must refuse the lock bound by the first account with a toast,
        // and list no rows.
        waitFor("the refusal", () -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) scan.findViewById(R.id.device_recyclerView)).getChildCount());
    }

    @Test
    public void aLockOutOfReachIsNotPaired() throws Exception {
        BleLock lock = BleLock.install("C8:47:8C:00:14:03");
        // With the fake lock out of range, the pairing screen is started directly with the lock's
        // name and address in its extras, and it must end on the failure text with its reconnect
        // button shown.
        lock.inRange = false;
        BlePairingAC pairing = start(BlePairingAC.class, new Intent(RuntimeEnvironment.getApplication(), BlePairingAC.class)
                .putExtra("deviceName", lock.device.getName()).putExtra("deviceAddress", lock.address).putExtra("selected", -1)
                .putExtra("newSelected", -1).putExtra("isFromScan", false).putExtra("secret", "00").putExtra("model_name", "Y03B"));
        waitFor("the failure", () -> shows(pairing.getWindow().getDecorView(), "配对未成功"));
        assertTrue(pairing.findViewById(R.id.btn_ble_pairing_recon).isShown());
    }
}
