/*
 * Tests fingerprint management against a simulated BLE lock. The first test enrolls a fingerprint
 * at the lock from the lock's screen, starts a fresh list to see it, and names it, with the name
 * checked at the server. The second uploads an encrypted template as a cloud fingerprint, pairs a
 * second, newly installed lock through BlePairingAC, and checks that adding the lock wrote the
 * same template bytes to it.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.bluetooth.BlePairingAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lock.BleLock;

/** Fingerprints enrolled at the lock, listed, named, and downloaded from the cloud to another lock. */
public class FingerManagerTest extends AppTest {

    @Test
    public void aFingerprintEnrolledAtTheLockIsListedAndNamed() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:23:01");
        LockInformationAC info = openLock(lock);
        click(info, R.id.ll_finger);
        FingerManager fingers = next(info, FingerManager.class);
        click(fingers, R.id.finger_iv_add);
        AddFingerprintAC add = next(fingers, AddFingerprintAC.class);
        click(add, R.id.btn_add_fingerprint);
        waitFor("the fingerprint added", () -> shows(add.getWindow().getDecorView(), "指纹已添加"));
        // The enrollment leaves exactly one permission entry on the lock.
        assertEquals(1, lock.permissions.size());
        // A new list screen is started so that its load happens after the enrollment.
        FingerManager listed = start(FingerManager.class);
        View screen = listed.getWindow().getDecorView();
        // A fingerprint without a name appears under a numbered default label.
        waitFor("the fingerprint listed", () -> shows(screen, "指纹1"));
        withText(screen, "指纹1").performClick();
        SetFingerprintNameAC naming = next(listed, SetFingerprintNameAC.class);
        type(naming, R.id.et_name, "右拇指");
        click(naming, R.id.btn_right);
        waitFor("the name saved", naming::isFinishing);
        // The name is checked at the server for the current user and device, with that user as
        // their own assigner.
        String saved = post("appdata/user/listFindFingerprint", "userId", BaseActivity.userId, "deviceCode", BaseActivity.currentDeviceCode,
                "assignerId", BaseActivity.userId);
        assertTrue(saved, saved.contains("右拇指"));
    }

    @Test
    public void aCloudFingerprintIsDownloadedToANewlyBoundLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        bindLock("C8:47:8C:00:23:02");
        byte[] template = BleLock.template();
        // The template is hex-encoded and then AES-encrypted in ECB mode before upload, tied to
        // the first lock's lower-case address and lock user "1".
        post("appdata/user/saveFingerForBle", "userId", BaseActivity.userId, "deviceId", "c8:47:8c:00:23:02", "toDeviceUserId", "1",
                "fingerprint", AesUtils.encrypt(BleLock.hex(template), "YOUR_AES_KEY", "ECB"));
        BleLock lock = BleLock.install("C8:47:8C:00:23:03");
        // The second lock's pairing secret comes from the server, looked up by the lock's address.
        String secret = new JSONObject(post("appdata/user/judgmentNetAndCodeForBle", "deviceCode", lock.address))
                .getJSONObject("data").getString("secret");
        // The pairing screen is started directly, with the extras it reads supplied in the intent.
        BlePairingAC pairing = start(BlePairingAC.class, new Intent(RuntimeEnvironment.getApplication(), BlePairingAC.class)
                .putExtra("deviceName", lock.device.getName()).putExtra("deviceAddress", lock.address).putExtra("selected", -1)
                .putExtra("newSelected", -1).putExtra("isFromScan", false).putExtra("secret", secret).putExtra("model_name", "Y03B"));
        waitFor("the pairing", () -> shows(pairing.getWindow().getDecorView(), "蓝牙配对成功"));
        click(pairing, R.id.btn_ble_pairing_next);
        LockSettingAC setting = next(pairing, LockSettingAC.class);
        waitFor("the place", () -> shows(setting.getWindow().getDecorView(), "我的家"));
        click(setting, R.id.lock_setting_tag1);
        // Picking the first place tag and posting adds the lock, and the cloud fingerprint is
        // written to it during that step.
        click(setting, R.id.btn_lock_setting_post);
        waitFor("the lock added", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设备添加成功"));
        // Only the first stored template is compared, and every fingerprint slot must have a
        // matching permission slot.
        assertArrayEquals(template, lock.fingerprints.values().iterator().next());
        assertEquals(lock.fingerprints.keySet(), lock.permissions.keySet());
    }
}
