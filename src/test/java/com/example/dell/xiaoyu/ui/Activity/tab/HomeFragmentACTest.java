package com.example.dell.xiaoyu.ui.Activity.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Job 9: the home screen's tabs: devices, mall, messages, me. */
public class HomeFragmentACTest extends AppTest {

    @Test
    public void theFourTabsShowTheirPages() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        login(phone, "abc12345");
        waitForReplies();
        String place = new JSONObject(post("enterprise/userFamily/saveFamily", "userId", BaseActivity.userId, "familyName", "老宅"))
                .getJSONObject("data").getString("familyCode");
        String key = "net" + phone;
        String id = new JSONObject(post("appdata/user/getNetConfInfo2", "key", key, "deviceCode", "")).getJSONObject("data")
                .getJSONArray("res").getJSONObject(0).getString("deviceId");
        post("appdata/user/judgmentNetAndCode", "deviceCode", id);
        post("appdata/user/saveDeviceEquipmentForBle2", "userId", BaseActivity.userId, "deviceCode", id, "regType", "0",
                "allow", "0", "companyCode", place, "deviceName", "前门", "locationId", "0", "locationName", "", "firmwareType", "C03", "secret", "");
        HomeFragmentAC home = login(phone, "abc12345");
        waitForReplies();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (android.view.View v = home.findViewById(R.id.recyclerView); v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
            System.out.println("XX " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.getVisibility() + " lr " + v.isLayoutRequested());
        waitFor("the lock", () -> shows(home.getWindow().getDecorView(), "前门"));
        assertEquals("老宅", ((TextView) home.findViewById(R.id.tv_home)).getText().toString());
        openTab(home, "商城");
        assertEquals("http://appshoptest.service.example:8080", shadowOf((WebView) home.findViewById(R.id.web_view)).getLastLoadedUrl());
        openTab(home, "消息");
        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(1);
        waitFor("the sign-in message", () -> shows(home.getWindow().getDecorView(), "登录"));
        openTab(home, "我的");
        assertEquals("设备1台", ((TextView) home.findViewById(R.id.tv_enterprise_phone)).getText().toString());
    }
}
