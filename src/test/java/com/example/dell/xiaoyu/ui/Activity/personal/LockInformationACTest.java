/*
 * Exercises the lock information screen against a simulated BleLock: the state it reports, opening
 * and records, leaving and deleting, and the toasts for a silent, out-of-range or wrongly paired
 * lock. Most tests create a fresh owner through ownLock and set fields on the lock model before
 * the screen connects. They then wait on toasts, on the screen's text or on the model's fields.
 * Server effects are checked by posting to listDeviceEquipmentGrantor for the lock's lower-case
 * address.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** A lock's information read from the lock over Bluetooth, and leaving the lock. */
public class LockInformationACTest extends AppTest {

    @Test
    public void showsTheLockStateAndTheOwnerLeavesTheLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:18:01");
        // These values are set before the screen connects, so they are what the lock reports.
        lock.battery = 64;
        lock.open = true;
        LockInformationAC info = openLock(lock);
        View screen = info.getWindow().getDecorView();
        // Both the battery percentage and the opened state must appear somewhere in the window
        // before the wait ends.
        waitFor("the lock state", () -> shows(screen, "64%") && shows(screen, "已开锁"));
        click(info, R.id.toolbar_exit);
        // Leaving asks for confirmation in a dialog; its button is found by its text.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("leaving", () -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isFinishing());
        String left = post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", "c8:47:8c:00:18:01");
        // After leaving, the query for that lock must answer with retCode 223; the body serves as
        // the failure message.
        assertTrue(left, left.contains("\"retCode\":223"));
    }

    /** The lock opened from the app, and the opening among its records. */
    @Test
    public void theLockOpenedFromTheAppListsTheOpening() throws Exception {
        BleLock lock = ownLock("C8:47:8C:00:18:06");
        LockInformationAC info = openLock(lock);
        click(info, R.id.open_lock_tv);
        // The wait needs the lock model to be open as well as the screen to say so.
        waitFor("the lock open", () -> lock.open && shows(info.getWindow().getDecorView(), "已开锁"));
        click(info, R.id.op_record);
        com.example.dell.xiaoyu.ui.Activity.bluetooth.OpRecordAC records = next(info, com.example.dell.xiaoyu.ui.Activity.bluetooth.OpRecordAC.class);
        // Viewing the records must empty the lock's stored records and list an opening.
        waitFor("the opening listed", () -> lock.records.isEmpty() && shows(records.getWindow().getDecorView(), "开锁"));
    }

    @Test
    public void openingBeforeTheLockIsReadAsksForBluetooth() throws Exception {
        ownLock("C8:47:8C:00:18:07");
        // the screen shown and tapped before the server's first reply is handled
        LockInformationAC info = Robolectric.buildActivity(LockInformationAC.class, lockScreen().getIntent()).create().start().resume().get();
        info.findViewById(R.id.open_lock_tv).performClick();
        // The refusal here is a dialog, not a toast.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "蓝牙未连接，该操作需要连接蓝牙"));
    }

    @Test
    public void theOwnerDeletesTheLockWhichForgetsItsPairing() throws Exception {
        BleLock lock = ownLock("C8:47:8C:00:18:05");
        // A stored record gives the delete something to clear at the lock.
        lock.records.add(BleLock.record(1, 1));
        LockInformationAC info = openLock(lock);
        click(info, R.id.toolbar_menu);
        LockSetAC settings = next(info, LockSetAC.class);
        click(settings, R.id.tv_delete_lock);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("the lock deleted", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting must unpair the lock, leaving its secret null, and clear its records.
        assertTrue(lock.secret == null && lock.records.isEmpty());
        String gone = post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", "c8:47:8c:00:18:05");
        assertTrue(gone, gone.contains("\"retCode\":223"));
    }

    @Test
    public void aLockThatDoesNotAnswerIsReportedAsNotResponding() throws Exception {
        BleLock lock = ownLock("C8:47:8C:00:18:02");
        // With answering off, the lock stays in reach but never replies, which gives the
        // no-response toast rather than a timeout.
        lock.answering = false;
        lockScreen();
        waitFor("no answer", () -> "设备无响应".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLockOutOfReachTimesTheConnectionOut() throws Exception {
        BleLock lock = ownLock("C8:47:8C:00:18:03");
        lock.inRange = false;
        lockScreen();
        waitFor("the connection timeout", () -> "蓝牙连接超时".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLockPairedWithAnotherSecretRefusesTheSession() throws Exception {
        BleLock lock = ownLock("C8:47:8C:00:18:04");
        // Every occurrence of the first character is swapped, so the secret always changes: "0a0b"
        // becomes "1a1b", and "a1" becomes "01".
        lock.secret = lock.secret.replace(lock.secret.charAt(0), lock.secret.charAt(0) == '0' ? '1' : '0');
        lockScreen();
        waitFor("the refusal", () -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the session is refused, no command starting with 020a may reach the lock.
        assertTrue(lock.heard.stream().noneMatch(c -> c.startsWith("020a")));
    }

    /**
     * Each call signs in a new owner, so the tests never share an account.
     */
    private static BleLock ownLock(String address) throws Exception {
        String phone = newPhone();
        signedIn(phone);
        return bindLock(address);
    }
}
