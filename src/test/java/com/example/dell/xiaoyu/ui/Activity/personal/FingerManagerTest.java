package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.junit.Test;

import lock.BleLock;

/** Job 23: fingerprints enrolled at the lock, listed, named, and downloaded from the cloud to another lock. */
public class FingerManagerTest extends AppTest {

    @Test
    public void aFingerprintEnrolledAtTheLockIsListedAndNamed() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        login(phone, "abc12345");
        BleLock lock = bindLock("C8:47:8C:00:23:01");
        LockInformationAC info = openLock(lock);
        click(info, R.id.ll_finger);
        FingerManager fingers = next(info, FingerManager.class);
        click(fingers, R.id.finger_iv_add);
        AddFingerprintAC add = next(fingers, AddFingerprintAC.class);
        click(add, R.id.btn_add_fingerprint);
        waitFor("the fingerprint added", () -> shows(add.getWindow().getDecorView(), "指纹已添加"));
        assertEquals(1, lock.permissions.size());
        FingerManager listed = start(FingerManager.class);
        View screen = listed.getWindow().getDecorView();
        waitFor("the fingerprint listed", () -> shows(screen, "指纹1"));
        withText(screen, "指纹1").performClick();
        SetFingerprintNameAC naming = next(listed, SetFingerprintNameAC.class);
        type(naming, R.id.et_name, "右拇指");
        click(naming, R.id.btn_right);
        waitFor("the name saved", naming::isFinishing);
        String saved = post("appdata/user/listFindFingerprint", "userId", BaseActivity.userId, "deviceCode", BaseActivity.keyword,
                "assignerId", BaseActivity.userId);
        assertTrue(saved, saved.contains("右拇指"));
    }
}
