/*
 * Covers the three ways to find a place to join, by code, by name search and by QR code, and the
 * join request that follows. Each test builds the place with one user, then signs in a second user
 * through joinScreen to reach the join screen from the place list. The scanned path does not
 * decode any picture: it sends the scanner's result straight to the join screen as a
 * "qrcode_result" extra. Refusals show up as toasts, and the request screen checks name and note
 * lengths before it sends anything.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.scan.CaptureActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Joining a place: found by its code, its name or its QR code, then the request. */
public class ScenceJoinACTest extends AppTest {

    @Test
    public void aPlaceFoundByItsCodeGetsTheRequest() throws Exception {
        String owner = newPhone();
        String place = ownersPlace(owner);
        ScenceJoinAC join = joinScreen();
        click(join, R.id.ll_scence_join_code);
        ScenceCodeSearchAC search = next(join, ScenceCodeSearchAC.class);
        // The search button stays disabled until a code is typed.
        assertFalse(search.findViewById(R.id.btn_scence_code_post).isEnabled());
        type(search, R.id.ed_scence_code, place);
        click(search, R.id.btn_scence_code_post);
        ScenceJoinReqAC request = next(search, ScenceJoinReqAC.class);
        assertEquals("老宅", ((TextView) request.findViewById(R.id.scence_req_name)).getText().toString());
        // The request screen shows both the place's name and the code it was found by.
        assertEquals(place, ((TextView) request.findViewById(R.id.scence_req_code)).getText().toString());
        type(request, R.id.ed_req_name, "李四");
        type(request, R.id.ed_req_mark, "邻居");
        click(request, R.id.btn_scence_post);
        // A sent request opens ScenceCJAC, and the toast confirms it.
        next(request, ScenceCJAC.class);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        login(owner, "abc12345");
        String home = post("enterprise/userLocation/findDeviceAndLocation", "userId", BaseActivity.userId);
        // The request is checked from the owner's side: after the owner signs in, the owner's
        // location data holds the name and note. The reply is also the failure message.
        assertTrue(home, home.contains("\"true_name\":\"李四\",\"note\":\"邻居\""));
    }

    @Test
    public void aPlaceFoundByItsName() throws Exception {
        ownersPlace(newPhone());
        ScenceJoinAC join = joinScreen();
        click(join, R.id.ll_scence_join_search);
        ScenceSearchAC search = next(join, ScenceSearchAC.class);
        SearchView box = search.findViewById(R.id.scence_search_searchView);
        box.setQuery("没有这个地方", true);
        // A query matching no place shows the no-result view instead of a list.
        waitFor("no result", () -> search.findViewById(R.id.scence_search_no_result_tv).isShown());
        box.setQuery("老宅", true);
        waitFor("the place", () -> shows(search.findViewById(R.id.scence_search_recyclerView), "老宅"));
        // The click goes to the row's join view rather than to the row itself.
        row(search.findViewById(R.id.scence_search_recyclerView), "老宅").findViewById(R.id.item_scence_join).performClick();
        // The place's name is passed to the request screen as the "cpName" extra.
        assertEquals("老宅", next(search, ScenceJoinReqAC.class).getIntent().getStringExtra("cpName"));
    }

    @Test
    public void aScannedPlaceCodeGetsTheRequestOnceOnly() throws Exception {
        String place = ownersPlace(newPhone());
        ScenceJoinAC join = joinScreen();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(join, R.id.ll_scence_join_vcode);
        CaptureActivity scanner = next(join, CaptureActivity.class);
        assertEquals("扫描场所二维码", ((TextView) scanner.findViewById(R.id.capture_title)).getText().toString());
        // The scanner's result is given to the join screen directly, as the "qrcode_result" extra
        // it reads.
        shadowOf(join).receiveResult(scanner.getIntent(), Activity.RESULT_OK, new Intent().putExtra("qrcode_result", place));
        ScenceJoinReqAC request = next(join, ScenceJoinReqAC.class);
        type(request, R.id.ed_req_name, "  ");
        click(request, R.id.btn_scence_post);
        assertEquals("姓名为1-12个字", ShadowToast.getTextOfLatestToast());
        type(request, R.id.ed_req_name, "李四");
        // This note has 14 characters, one more than twice over the 1-12 limit allows... rather,
        // two more than the limit of 12, so it is refused.
        type(request, R.id.ed_req_mark, "住在隔壁的邻居想借用一下钥匙");
        click(request, R.id.btn_scence_post);
        assertEquals("备注内容为1-12个字", ShadowToast.getTextOfLatestToast());
        // An empty note is accepted: only a note with text in it is length-checked.
        type(request, R.id.ed_req_mark, "");
        click(request, R.id.btn_scence_post);
        next(request, ScenceCJAC.class);
        // A second send of the same request is refused because the first one is still awaiting
        // review.
        click(request, R.id.btn_scence_post);
        waitFor("227", () -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownCodeOrOwnPlaceIsRefused() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        String own = family("我的家");
        ScenceJoinAC join = joinScreen(login(phone, "abc12345"));
        click(join, R.id.ll_scence_join_code);
        ScenceCodeSearchAC search = next(join, ScenceCodeSearchAC.class);
        // The server is expected to reject this code, since no place was created with it.
        type(search, R.id.ed_scence_code, "FM0000000000000000");
        click(search, R.id.btn_scence_code_post);
        waitFor("the refusal", () -> "场所编号无效，请检查后重试".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(join, R.id.ll_scence_join_vcode);
        // Scanning the user's own place is refused because the user is already in it.
        shadowOf(join).receiveResult(next(join, CaptureActivity.class).getIntent(), Activity.RESULT_OK, new Intent().putExtra("qrcode_result", own));
        waitFor("226", () -> "您已在该场所中".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new user (owner) with the family 老宅; its code. */
    private static String ownersPlace(String owner) throws Exception {
        signedIn(owner);
        return family("老宅");
    }

    /** A new user, signed in: the join screen, from the place list's add button. */
    private static ScenceJoinAC joinScreen() throws Exception {
        String phone = newPhone();
        return joinScreen(signedIn(phone));
    }

    private static ScenceJoinAC joinScreen(HomeFragmentAC home) {
        // Pending replies are let through before the tab opens, so the 我的 page reflects the new
        // user.
        waitForReplies();
        openTab(home, "我的");
        click(home, R.id.re_family);
        ScenceManagerAC2 places = next(home, ScenceManagerAC2.class);
        click(places, R.id.scence_manager_add);
        ScenceCJAC choice = next(places, ScenceCJAC.class);
        click(choice, R.id.rl_join);
        return next(choice, ScenceJoinAC.class);
    }
}
