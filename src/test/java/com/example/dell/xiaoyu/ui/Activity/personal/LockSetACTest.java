/*
 * Checks settings that the app writes to a simulated BleLock and then saves at the server: auto
 * close, volume, and firmware and algorithm upgrades. settings(lock) clears the lock's command log
 * and lets its replies arrive before the settings screen opens. details(lock) adds a toast reset
 * and opens the details from there. The firmware test runs three rounds on one lock and resets the
 * lock's versions before each later round, so every round has something to upgrade.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Switch;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** Lock settings that reach the lock over Bluetooth (auto close, volume) and are saved at the server. */
public class LockSetACTest extends AppTest {

    @Test
    public void autoCloseAndVolumeAreSetOnTheLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:17:01");
        // Auto close starts on at the lock, so the switch must open checked.
        lock.autoClose = true;
        LockSetAC settings = settings(lock);
        Switch autoClose = settings.findViewById(R.id.sw_lock_auto_close);
        assertTrue(autoClose.isChecked());
        // The switch is marked pressed before the click, as a finger would leave it.
        autoClose.setPressed(true);
        autoClose.performClick();
        waitFor("auto close off at the lock", () -> !lock.autoClose);
        click(settings, R.id.re_volume);
        LockVolumeAC volume = next(settings, LockVolumeAC.class);
        View mute = withText(volume.getWindow().getDecorView(), "静音");
        while (!mute.hasOnClickListeners()) mute = (View) mute.getParent();
        mute.performClick();
        // Mute must set the lock's volume to 4 and show a toast, whose text is not checked.
        waitFor("the lock muted", () -> lock.volume == 4 && ShadowToast.getTextOfLatestToast() != null);
        // A second wait lets the save request reach the server before it is queried.
        waitForReplies();
        String saved = post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", "c8:47:8c:00:17:01");
        // The server keeps the volume as the string "4" and auto close as the number 0.
        assertTrue(saved, saved.contains("\"volume\":\"4\"") && saved.contains("\"auto_close_lock_status\":0"));
        click(settings, R.id.lock_set_toolbar_btn);
        close(settings);
    }

    @Test
    public void aNewerFirmwareAndAlgorithmAreTransferredToTheLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:17:02");
        // V103_F201: both parts are older, the algorithm goes first and the progress runs over both
        LockSetAC settings = settings(lock);
        click(settings, R.id.re_firmware_version);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The algorithm reaches F202 while the firmware is still V103, which shows the algorithm
        // is sent first.
        waitFor("the algorithm", () -> "F202".equals(lock.algorithm));
        assertEquals("V103", lock.firmware);
        Dialog progress = ShadowDialog.getLatestDialog();
        // withText serves as the check that the progress dialog read 50% after the first of the
        // two parts.
        withText(progress.getWindow().getDecorView(), "50%");
        waitFor("the upgrade", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V104", lock.firmware);
        withText(progress.getWindow().getDecorView(), "100%");
        close(settings);
        // the upgrade sent the phone home; from the lock's screen again, both parts from the details
        lock.firmware = "V103";
        lock.algorithm = "F201";
        LockDetailsAC details = details(lock);
        click(details, R.id.re_firmware_version);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("the details' upgrade", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V104", lock.firmware);
        assertEquals("F202", lock.algorithm);
        progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be built on the details screen, reached by unwrapping its
        // context.
        assertEquals(details, ((android.content.ContextWrapper) progress.getContext()).getBaseContext());
        withText(progress.getWindow().getDecorView(), "正在更新");
        withText(progress.getWindow().getDecorView(), "100%");
        // The upgrade ends by returning to the home screen.
        next(details, HomeFragmentAC.class);
        // and the algorithm alone from its button under 算法列表
        lock.algorithm = "F201";
        LockDetailsAC algorithms = details(lock);
        waitFor("the algorithm listed", () -> shows(algorithms.getWindow().getDecorView(), "F202"));
        click(algorithms, R.id.btn6);
        waitFor("the algorithm button's upgrade", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("F202", lock.algorithm);
        next(algorithms, HomeFragmentAC.class);
    }

    /** The lock's settings, once the lock has reported its versions. */
    private static LockSetAC settings(BleLock lock) throws Exception {
        // Clearing the heard commands leaves only this visit's traffic in the lock's log.
        lock.heard.clear();
        LockInformationAC info = openLock(lock);
        waitForReplies();
        click(info, R.id.toolbar_menu);
        return next(info, LockSetAC.class);
    }

    private static LockDetailsAC details(BleLock lock) throws Exception {
        // Without this reset, the previous round's upgrade toast would satisfy the next round's
        // wait at once.
        ShadowToast.reset();
        LockSetAC settings = settings(lock);
        click(settings, R.id.re_lock_detail);
        return next(settings, LockDetailsAC.class);
    }
}
