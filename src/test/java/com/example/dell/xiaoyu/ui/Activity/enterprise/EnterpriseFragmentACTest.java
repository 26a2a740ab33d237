/*
 * Tests the home that an enterprise account sees after a restart. A user registers, makes an
 * enterprise and signs in, and enterpriseHome then restarts the app through the welcome screen
 * into the enterprise home. The tests check that the home's list shows the company's lock but not
 * a family's, that a row opens the lock's information, and that the tabs open the settings tab and
 * the apply screen. A sign-in from another device is checked to make the home show the
 * signed-in-elsewhere dialog.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.WelComActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** An enterprise account's home: the company's locks, its tabs, its publish button. */
public class EnterpriseFragmentACTest extends AppTest {

    @Test
    public void theCompanysLocksAreListed() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        String company = company(phone);
        login(phone, "abc12345");
        wifiLock(company, "仓库门");
        // A family lock is added too, so the test can show that the list holds only the company's
        // locks.
        wifiLock(family("我的家"), "家门");
        EnterpriseFragmentAC home = enterpriseHome();
        View list = home.findViewById(R.id.my_recycler_view);
        waitFor("the company's lock", () -> shows(list, "仓库门"));
        assertFalse(shows(list, "家门"));
        // The admin's role, 主管理员, shows on the company lock's row.
        assertTrue(shows(list, "主管理员"));
        clickRow(list, "仓库门", false);
        LockInformationAC lock = next(home, LockInformationAC.class);
        // The lock screen gets the lock's name through the lock_name extra.
        assertEquals("仓库门", lock.getIntent().getStringExtra("lock_name"));
        withText(home.findViewById(R.id.tab), "我的").performClick();
        waitFor("the settings tab", () -> home.findViewById(R.id.re_cache).isShown());
        // The "+" tab opens the apply screen instead of switching pages.
        withText(home.findViewById(R.id.tab), "+").performClick();
        next(home, ApplyAC.class);
    }

    @Test
    public void signedInElsewhereTheListSaysSo() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        // Signing the account in again with another loginToken leaves the app's session out of
        // date.
        post("appdata/user/getUserLogin", "mobilePhone", phone, "loginToken", "another-phone",
                "password", com.example.dell.xiaoyu.tools.AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB"));
        enterpriseHome();
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message starts with "您的账号于".
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("您的账号于"));
    }

    /** The app restarted with the signed-in user saved as an enterprise account: the welcome screen opens the enterprise home. */
    private static EnterpriseFragmentAC enterpriseHome() {
        restartWith(BaseActivity.userId, 1);
        return next(start(WelComActivity.class), EnterpriseFragmentAC.class);
    }
}
