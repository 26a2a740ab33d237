/*
 * Exercises the home device page, signed in or signed out: locks per place and per room tab, and
 * switching to the company place through ScenceAC. It also covers the access check before a shared
 * lock opens, accepting a join request, the signed-out login prompts, a login from another phone,
 * and a recommendation's detail and share sheet. Each test sets up accounts and server data with
 * register, family, wifiLock, bindLock and post before the login that builds the page.
 * BaseActivity.userId follows the latest login, which matters where a test logs in twice.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.personal.RecommendDetailAC;
import com.example.dell.xiaoyu.ui.Activity.scence.ScenceAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device page: the chosen place's locks, the place switch, room tabs, join requests, recommendations. */
public class DeviceNewFragmentTest extends AppTest {

    @Test
    public void switchingThePlaceShowsItsLocks() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        // The family place gets a Wi-Fi lock named 前门. company(phone) gives the account the 小鱼科技
        // place that switchToTheCompany selects.
        wifiLock(family("老宅"), "前门");
        company(phone);
        HomeFragmentAC home = login(phone, "abc12345");
        View page = home.getWindow().getDecorView();
        waitFor("the lock", () -> shows(page, "前门"));
        switchToTheCompany(home);
        assertEquals("小鱼科技", ((TextView) home.findViewById(R.id.tv_home)).getText().toString());
        // The company place holds no locks, so the count reads 0台设备 and the family lock's name is
        // gone from the page.
        assertEquals("0台设备", ((TextView) home.findViewById(R.id.tv_lock_num)).getText().toString());
        assertFalse(shows(page, "前门"));
    }

    @Test
    public void aRoomTabShowsOnlyItsLocks() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        String place = family("老宅");
        // The bound lock shows as 大门, next to the Wi-Fi lock 后门 in the same place.
        bindLock("C8:47:8C:00:10:01", place, "0");
        wifiLock(place, "后门");
        HomeFragmentAC home = login(phone, "abc12345");
        View page = home.getWindow().getDecorView();
        waitFor("both locks", () -> shows(page, "大门") && shows(page, "后门"));
        // Selecting the 客厅 tab filters the list. The test waits for 后门 to vanish and then checks
        // that 大门 is still shown, so only 大门 belongs to that room.
        clickRow(home.findViewById(R.id.re_hometype), "客厅", false);
        waitFor("the room's lock", () -> !shows(page, "后门"));
        assertTrue(shows(page, "大门"));
    }

    @Test
    public void swipingAfterSwitchingFromARoomTabStaysOnTheTab() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        bindLock("C8:47:8C:00:10:02", family("老宅"), "0");
        company(phone);
        HomeFragmentAC home = login(phone, "abc12345");
        View page = home.getWindow().getDecorView();
        waitFor("the lock", () -> shows(page, "大门"));
        // A room tab is selected before the switch. After the swipe, the tab row is expected to
        // show 全部.
        clickRow(home.findViewById(R.id.re_hometype), "客厅", false);
        switchToTheCompany(home);
        View list = home.findViewById(R.id.view_relative);
        // A horizontal drag on the list container, from x=20 to x=300 at y=100, sent as a down
        // event and then an up event.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0));
        waitForReplies();
        assertTrue(shows(home.findViewById(R.id.re_hometype), "全部"));
    }

    @Test
    public void aSharedLockIsCheckedBeforeItOpens() throws Exception {
        String owner = newPhone(), member = newPhone();
        register(owner, "abc12345");
        register(member, "abc12345");
        login(owner, "abc12345");
        // The owner's id is kept before the member logs in, because the later unsubscribe call
        // names it as userId.
        String ownerId = BaseActivity.userId, place = family("老宅"), lock = wifiLock(place, "前门");
        post("enterprise/userFamily/saveUserUsersFamily", "familyCode", place, "phone", member, "trueName", "小李", "status", "0");
        // The member is granted the Wi-Fi lock, so it appears in the member's own lock list.
        post("appdata/user/allocationPermissionsUsers", "deviceCode", lock, "mobilePhone", member, "grantorId", ownerId, "userType", "1", "withGrants", "0");
        HomeFragmentAC home = login(member, "abc12345");
        View list = home.findViewById(R.id.recyclerView);
        waitFor("the shared lock", () -> shows(list, "前门"));
        // the page reads every reply by the last request it sent, so the start-up replies go first
        waitForReplies();
        clickRow(list, "前门", false);
        // While the member still has access, tapping the lock opens its information screen with
        // lock_name in the intent.
        assertEquals("前门", next(home, LockInformationAC.class).getIntent().getStringExtra("lock_name"));
        // Access is withdrawn on the server while the page is open. BaseActivity.userId is the
        // member's here, as the assigner.
        post("appdata/user/unsubscribeForBle", "deviceCode", lock, "assignerId", BaseActivity.userId, "userId", ownerId);
        clickRow(list, "前门", false);
        waitFor("the refusal", () -> "您已没有该设备的权限".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must not start any activity, so the started-activity queue is empty.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aJoinRequestIsAcceptedFromThePage() throws Exception {
        String owner = newPhone(), neighbour = newPhone();
        register(owner, "abc12345");
        register(neighbour, "abc12345");
        login(owner, "abc12345");
        String place = family("老宅");
        // The neighbour's id comes from a phone lookup, because only the owner is logged in.
        String neighbourId = new JSONObject(post("appdata/user/findByPhone", "phone", neighbour)).getJSONObject("data").getString("userId");
        // Files a join request for the owner's place before the owner's page loads, so the page
        // shows it on start.
        post("enterprise/user/saveUserPlaceApply", "placeCode", place, "userId", neighbourId, "trueName", "李四", "note", "邻居");
        HomeFragmentAC home = login(owner, "abc12345");
        View page = home.getWindow().getDecorView();
        waitFor("the request", () -> shows(page, "“李四”申请加入“老宅”"));
        assertEquals("备注信息：邻居", ((TextView) home.findViewById(R.id.verify_note)).getText().toString());
        click(home, R.id.btn_verify_ok);
        waitFor("the answer", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting hides the request card, and the neighbour's place list now includes 老宅.
        assertFalse(home.findViewById(R.id.c_iv).isShown());
        assertTrue(post("enterprise/user/placeList", "userId", neighbourId).contains("老宅"));
    }

    @Test
    public void signedOutThePageOffersLogin() {
        // No one is logged in, so the page shows its signed-out state.
        HomeFragmentAC home = start(HomeFragmentAC.class);
        click(home, R.id.btn_unLogin_login);
        next(home, MainActivity.class);
        // When signed out, the add menu's first entry also leads to the login screen.
        click(home, R.id.img_add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu1).performClick();
        next(home, MainActivity.class);
    }

    @Test
    public void signedInElsewhereThePageSaysSo() throws Exception {
        String phone = newPhone();
        HomeFragmentAC home = signedIn(phone);
        waitForReplies();
        // A second login for the same phone with another loginToken. The page, when resumed, is
        // expected to notice it and show a notice.
        post("appdata/user/getUserLogin", "mobilePhone", phone, "loginToken", "another-phone",
                "password", AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB"));
        comeBack(home);
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录").performClick();
        // The notice's 重新登录 button opens the login screen with isLoginOut set to true.
        assertTrue(next(home, MainActivity.class).getIntent().getBooleanExtra("isLoginOut", false));
    }

    @Test
    public void aRecommendationOpensAndCanBeCopiedOrShared() throws Exception {
        String link = "http://appshoptest.service.example:8080/", phone = newPhone();
        // Registers a recommendation with a title, a tag, an image and a page address. That
        // address is what the detail page loads and copies.
        server.recommend("智能锁", "新品", link + "a.png", link);
        signedIn(phone);
        family("老宅");
        HomeFragmentAC home = login(phone, "abc12345");
        RecyclerView recommended = home.findViewById(R.id.recyclerView2);
        waitFor("the recommendation", () -> recommended.isShown() && recommended.getChildCount() > 0);
        recommended.getChildAt(0).performClick();
        RecommendDetailAC detail = next(home, RecommendDetailAC.class);
        assertEquals("智能锁", detail.getIntent().getStringExtra("title"));
        assertEquals(link, shadowOf((WebView) detail.findViewById(R.id.recommend_web_view)).getLastLoadedUrl());
        click(detail, R.id.tv_recommend_share);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.tv_copy_link).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(link, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        sheet.findViewById(R.id.tv_share_weixin).performClick();
        // No such client is installed in the test environment, so sharing ends in this toast.
        assertEquals("你还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the place list from the title, picks 小鱼科技, returns the result and resumes the home,
     * then waits until the company page's 物品管理 entry appears.
     */
    private static void switchToTheCompany(HomeFragmentAC home) {
        click(home, R.id.tv_home);
        ScenceAC places = next(home, ScenceAC.class);
        clickRow(places.findViewById(R.id.scence_recyclerView), "小鱼科技", false);
        returnResult(home, places);
        comeBack(home);
        waitFor("the company's page", () -> shows(home.getWindow().getDecorView(), "物品管理"));
    }
}
