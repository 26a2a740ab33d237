/*
 * Checks the home screen's four tabs and the "+" publish menu. The tests open a tab by its label
 * and look for text in the decor view, waiting where the content comes from a server reply.
 * publish taps "+", then an item in the dialog, and returns the started intent. For 添加企业 nothing
 * is started, only a popup, so it returns null. scanEnterprise uses that popup to start the
 * scanner for a result. The test then feeds scanned codes back to the home through receiveResult.
 */
package com.example.dell.xiaoyu.ui.Activity.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.Login.EnterpriseRegisteredAC;
import com.example.dell.xiaoyu.ui.Activity.personal.EnterpriseCodeAC;
import com.example.dell.xiaoyu.ui.Activity.personal.JoinEnterpriseAC;
import com.example.dell.xiaoyu.ui.Activity.personal.SetRouterAC;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's tabs (devices, mall, messages, me) and its publish button. */
public class HomeFragmentACTest extends AppTest {

    @Test
    public void theFourTabsShowTheirPages() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        wifiLock(family("老宅"), "前门");
        HomeFragmentAC home = login(phone, "abc12345");
        // The lock's name appears only after the home's device list has loaded.
        waitFor("the lock", () -> shows(home.getWindow().getDecorView(), "前门"));
        assertEquals("老宅", ((TextView) home.findViewById(R.id.tv_home)).getText().toString());
        openTab(home, "商城");
        // The mall tab loads the shop page into its WebView.
        assertEquals("http://appshoptest.service.example:8080", shadowOf((WebView) home.findViewById(R.id.web_view)).getLastLoadedUrl());
        openTab(home, "消息");
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor("the sign-in message", () -> shows(home.getWindow().getDecorView(), "登录"));
        openTab(home, "我的");
        // The 我的 tab counts the user's devices, here the single lock.
        assertEquals("设备1台", ((TextView) home.findViewById(R.id.tv_enterprise_phone)).getText().toString());
    }

    @Test
    public void thePublishMenuOpensTheAddScreens() {
        // Started directly, without signing in, since only the menu's navigation is checked.
        HomeFragmentAC home = start(HomeFragmentAC.class);
        assertEquals("0", publish(home, "个人设备", SetRouterAC.class).getStringExtra("type"));
        // Both device items open SetRouterAC, told apart by the "type" extra: "0" for personal and
        // "1" for enterprise.
        assertEquals("1", publish(home, "企业设备", SetRouterAC.class).getStringExtra("type"));
        publish(home, "创建企业", EnterpriseRegisteredAC.class);
        publish(home, "添加企业", null);
        // 添加企业 opens a popup, and its 填写 button starts the code entry screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_write_enterprise).performClick();
        assertEquals(EnterpriseCodeAC.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScannedEnterpriseCodeOpensItsJoinForm() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        String code = company(phone);
        HomeFragmentAC home = login(phone, "abc12345");
        // Camera and fine location are granted first so the scanner can be started without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent scan = scanEnterprise(home);
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", "FM0000000000000001"));
        // A code that is not an enterprise's is refused with a toast, and no join form opens.
        assertEquals("请扫描正确的企业二维码", ShadowToast.getTextOfLatestToast());
        // Each scan needs a fresh scanner start, so scanEnterprise is run again before the
        // enterprise's real code is delivered.
        shadowOf(home).receiveResult(scanEnterprise(home), Activity.RESULT_OK, new Intent().putExtra("qrcode_result", code));
        JoinEnterpriseAC join = next(home, JoinEnterpriseAC.class);
        assertEquals("小鱼科技", join.getIntent().getStringExtra("companyName"));
        // The join form receives the company's name and its code as extras.
        assertEquals(code, join.getIntent().getStringExtra("coding"));
    }

    /** Taps the tab bar's "+" and the item of its menu; the screen it opens (of the type, unless null). */
    private static Intent publish(HomeFragmentAC home, String item, Class<?> opens) {
        withText(home.findViewById(R.id.tab), "+").performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        // With no expected screen, nothing is checked or taken from the started queue.
        if (opens == null) return null;
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(opens.getName(), started.getComponent().getClassName());
        return started;
    }

    /** 添加企业, then 扫描: the scanner started for the enterprise code. */
    private static Intent scanEnterprise(HomeFragmentAC home) {
        publish(home, "添加企业", null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_scan_enterprise).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        // The scanner start is also recorded as a plain started activity. Popping it keeps a later
        // next() from finding it.
        shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }
}
