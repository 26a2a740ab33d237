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

/** Job 17: lock settings that reach the lock over Bluetooth (auto close, volume) and are saved at the server. */
public class LockSetACTest extends AppTest {

    @Test
    public void autoCloseAndVolumeAreSetOnTheLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:17:01");
        lock.autoClose = true;
        LockInformationAC info = openLock(lock);
        click(info, R.id.toolbar_menu);
        LockSetAC settings = next(info, LockSetAC.class);
        Switch autoClose = settings.findViewById(R.id.sw_lock_auto_close);
        assertTrue(autoClose.isChecked());
        autoClose.setPressed(true);
        autoClose.performClick();
        waitFor("auto close off at the lock", () -> !lock.autoClose);
        click(settings, R.id.re_volume);
        LockVolumeAC volume = next(settings, LockVolumeAC.class);
        View mute = withText(volume.getWindow().getDecorView(), "静音");
        while (!mute.hasOnClickListeners()) mute = (View) mute.getParent();
        mute.performClick();
        waitFor("the lock muted", () -> lock.volume == 4 && ShadowToast.getTextOfLatestToast() != null);
        waitForReplies();
        String saved = post("appdata/user/listDeviceEquipmentGrantor", "userId", BaseActivity.userId, "deviceCode", "c8:47:8c:00:17:01");
        assertTrue(saved, saved.contains("\"volume\":\"4\"") && saved.contains("\"auto_close_lock_status\":0"));
        click(settings, R.id.lock_set_toolbar_btn);
        close(settings);
    }

    @Test
    public void aNewerFirmwareIsTransferredToTheLock() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        BleLock lock = bindLock("C8:47:8C:00:17:02");
        LockInformationAC info = openLock(lock);
        waitForReplies();
        click(info, R.id.toolbar_menu);
        LockSetAC settings = next(info, LockSetAC.class);
        click(settings, R.id.re_firmware_version);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("the upgrade", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V104", lock.firmware);
        close(settings);
        // the upgrade sent the phone home; from the lock's screen again, the details' firmware list
        lock.firmware = "V103";
        lock.heard.clear();
        info = openLock(lock);
        click(info, R.id.toolbar_menu);
        settings = next(info, LockSetAC.class);
        click(settings, R.id.re_lock_detail);
        LockDetailsAC details = next(settings, LockDetailsAC.class);
        waitFor("the firmware listed", () -> shows(details.getWindow().getDecorView(), "V104"));
        ShadowToast.reset();
        click(details, R.id.btn1);
        waitFor("the firmware button's upgrade", () -> "升级成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V104", lock.firmware);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(details, ((android.content.ContextWrapper) progress.getContext()).getBaseContext());
        withText(progress.getWindow().getDecorView(), "正在更新");
        withText(progress.getWindow().getDecorView(), "100%");
        next(details, HomeFragmentAC.class);
    }
}
