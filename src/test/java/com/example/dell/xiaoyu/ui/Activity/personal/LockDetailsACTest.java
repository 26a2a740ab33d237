/*
 * Drives the lock settings, details and hand-over screens under Robolectric and checks the results
 * in the simulated lock and through server posts. Each test reaches the settings through
 * settings(address), which signs in a new owner, binds the lock and opens its screen. handOver
 * walks the hand-over screen with a code that newCode asks the server to send and then reads back
 * from AppServer. Posts read BaseActivity.userId at call time, so the post after login(heir) reads
 * the heir's devices.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;
import server.AppServer;

/** A lock's details (number, model, battery, name, firmware list) and handing the lock over to another account. */
public class LockDetailsACTest extends AppTest {

    @Test
    public void theLockIsRenamedAndHandedOver() throws Exception {
        String heir = newPhone();
        register(heir, "abc12345");
        LockSetAC settings = settings("C8:47:8C:00:16:01");
        click(settings, R.id.re_lock_detail);
        LockDetailsAC details = next(settings, LockDetailsAC.class);
        assertEquals("YQ011600", text(details, R.id.tv_lock_number));
        assertEquals("Y03B", text(details, R.id.tv_lock_type));
        assertEquals("大门", text(details, R.id.tv_lock_name));
        // The firmware list is waited for, unlike the fields asserted above, and its first button
        // must show V104.
        waitFor("the firmware listed", () -> text(details, R.id.btn1).equals("V104"));
        click(details, R.id.re_lock_name);
        answer("后门");
        // The name field is checked only after the success toast, so the assert below sees the
        // name after the rename has been handled.
        waitFor("the new name", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("后门", text(details, R.id.tv_lock_name));
        handOver(settings, heir);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        login(heir, "abc12345");
        // The heir's device list must pair the new name with the lock's address in lower case: the
        // lock bound as C8:47:8C:00:16:01 is listed as c8:47:8c:00:16:01.
        assertTrue(post("enterprise/userLocation/findDeviceAndLocation", "userId", BaseActivity.userId).contains("\"device_name\":\"后门\",\"device_code\":\"c8:47:8c:00:16:01\""));
    }

    @Test
    public void anEmptyOrUnchangedNameIsNotSent() throws Exception {
        LockSetAC settings = settings("C8:47:8C:00:16:02");
        click(settings, R.id.re_lock_detail);
        LockDetailsAC details = next(settings, LockDetailsAC.class);
        click(details, R.id.re_lock_name);
        answer("");
        // The empty answer is asserted without waiting for replies, so the click itself must show
        // the refusal toast.
        assertEquals("锁名称不能为空！", ShadowToast.getTextOfLatestToast());
        click(details, R.id.re_lock_name);
        answer("大门");
        // Re-entering the current name gives a toast that carries the name, unlike the plain one
        // after a real rename, and the server still lists that name.
        assertEquals("修改成功！大门", ShadowToast.getTextOfLatestToast());
        assertTrue(post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", "c8:47:8c:00:16:02")
                .contains("\"device_name\":\"大门\""));
    }

    @Test
    public void aHandOverNeedsThePhoneAndItsCode() throws Exception {
        String heir = newPhone();
        register(heir, "abc12345");
        LockSetAC settings = settings("C8:47:8C:00:16:03");
        click(settings, R.id.tv_lock_to);
        TurnLockAC handOver = next(settings, TurnLockAC.class);
        click(handOver, R.id.btn_add);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(handOver, R.id.ed_add_phone, heir);
        click(handOver, R.id.btn_add);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The typed code always differs from the one sent: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(handOver, R.id.ed_mobile_code, "000000".equals(newCode(handOver, heir)) ? "111111" : "000000");
        click(handOver, R.id.btn_add);
        // The wrong code is refused only once the server answers, hence the wait; the screen stays
        // open and the owner's list still holds the lock.
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(handOver.isFinishing());
        assertTrue(post("enterprise/userLocation/findDeviceAndLocation", "userId", BaseActivity.userId).contains("\"device_code\":\"c8:47:8c:00:16:03\""));
    }

    @Test
    public void theOwnersFingerprintLeavesTheLockHandedOver() throws Exception {
        String heir = newPhone();
        register(heir, "abc12345");
        signedIn(newPhone());
        BleLock lock = bindLock("C8:47:8C:00:16:04");
        // Slot 1 of the lock gets a template, and the same template, hex-encoded and encrypted
        // with AesUtils in ECB mode, is saved at the server for lock user 1.
        lock.fingerprints.put(1, BleLock.template());
        post("appdata/user/saveFingerForBle", "userId", BaseActivity.userId, "deviceId", "c8:47:8c:00:16:04", "toDeviceUserId", "1",
                "fingerprint", AesUtils.encrypt(BleLock.hex(lock.fingerprints.get(1)), "YOUR_AES_KEY", "ECB"));
        handOver(settings(lock), heir);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // After the hand-over, the lock's fingerprint store must be empty.
        assertTrue(lock.fingerprints.isEmpty());
    }

    /** A new owner's Bluetooth lock (大门, model Y03B), connected: its settings screen. */
    private static LockSetAC settings(String address) throws Exception {
        // A new phone on each call keeps the tests from sharing an owner account.
        String owner = newPhone();
        signedIn(owner);
        return settings(bindLock(address));
    }

    /** The signed-in owner's lock, connected: its settings screen. */
    private static LockSetAC settings(BleLock lock) throws Exception {
        LockInformationAC info = openLock(lock);
        click(info, R.id.toolbar_menu);
        return next(info, LockSetAC.class);
    }

    /** The lock handed over from its settings screen to the heir, with the code the server sent him. */
    private static void handOver(LockSetAC settings, String heir) {
        click(settings, R.id.tv_lock_to);
        TurnLockAC handOver = next(settings, TurnLockAC.class);
        type(handOver, R.id.ed_add_phone, heir);
        // newCode presses send on this same screen, so the field gets the latest code the server
        // issued for the heir.
        type(handOver, R.id.ed_mobile_code, newCode(handOver, heir));
        click(handOver, R.id.btn_add);
        // A completed hand-over is expected to land on the home screen.
        next(handOver, HomeFragmentAC.class);
    }

    /** The code the hand-over screen has the server send to the phone. */
    private static String newCode(TurnLockAC handOver, String phone) {
        // The code from before the send is kept so that the assert below can prove a new code was
        // issued; a server that reissued the same code would fail here.
        String before = AppServer.lastCode(phone);
        click(handOver, R.id.btn_admin_code);
        // The send request has to reach AppServer before its last code is read.
        waitForReplies();
        assertFalse(AppServer.lastCode(phone).equals(before));
        return AppServer.lastCode(phone);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
