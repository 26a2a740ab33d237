/*
 * Tests the add-member screen that is reached from a family lock's multi-person picker. Each test
 * builds the picker for its own lock address with SelectFamilyUserACTest.picker and opens the add
 * screen with addScreen. It then fills in the phone and name and answers the confirmation dialog
 * that dialogShows detects. A registered phone is invited directly, an unregistered phone is
 * offered an SMS invitation, and a phone that is already a member is refused while the screen
 * stays open.
 */
package com.example.dell.xiaoyu.ui.Activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.user.SelectFamilyUserAC;
import com.example.dell.xiaoyu.ui.Activity.user.SelectFamilyUserACTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a family member from the multi-person picker of a family lock (the family screens the program reaches). */
public class AddFamilyACTest extends AppTest {

    @Test
    public void aRegisteredPhoneJoinsTheFamily() throws Exception {
        String newcomer = newPhone();
        register(newcomer, "abc12345");
        SelectFamilyUserAC select = SelectFamilyUserACTest.picker("C8:47:8C:00:28:01", newPhone());
        AddFamilyAC add = addScreen(select);
        type(add, R.id.et_phone, newcomer);
        type(add, R.id.et_name, "小五");
        click(add, R.id.btn_invest);
        // For a registered phone, the question names that phone number.
        waitFor("the question", () -> dialogShows("确定邀请手机号为" + newcomer + "的用户吗？"));
        answer(null, "确定");
        waitFor("the invitation", add::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // Passing the add screen's result back refreshes the picker, where the new member's row
        // can then be tapped so the count reads one.
        returnResult(select, add);
        rowOf(select.findViewById(R.id.user_family_select_recyclerView), "小五").performClick();
        assertEquals("已选择：1个成员", ((android.widget.TextView) select.findViewById(R.id.user_family_select_num)).getText().toString());
    }

    @Test
    public void theFormIsCheckedAndAnUnknownPhoneGetsAnSms() throws Exception {
        String stranger = newPhone();
        SelectFamilyUserAC select = SelectFamilyUserACTest.picker("C8:47:8C:00:28:02", newPhone());
        AddFamilyAC add = addScreen(select);
        type(add, R.id.et_phone, "12345");
        type(add, R.id.et_name, "小六");
        click(add, R.id.btn_invest);
        // A five-digit phone is refused even though the name is filled in.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, stranger);
        type(add, R.id.et_name, "  ");
        click(add, R.id.btn_invest);
        // A name of only spaces is refused once the phone is valid.
        assertEquals("昵称为1-12个字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "小六");
        click(add, R.id.btn_invest);
        // An unregistered phone gets a different question, which offers to send an SMS.
        waitFor("the question", () -> dialogShows("手机号" + stranger + "尚未注册，是否向其发送邀请短信？"));
        answer(null, "确定");
        waitFor("the invitation", add::isFinishing);
        assertEquals("邀请短信发送成功", ShadowToast.getTextOfLatestToast());
        signedIn(stranger);
        // Once the invited phone signs in, its place list must include the family's place.
        assertTrue(post("enterprise/user/placeList", "userId", com.example.dell.xiaoyu.ui.Activity.BaseActivity.userId).contains("老宅"));
    }

    @Test
    public void aMemberAlreadyInIsRefused() throws Exception {
        SelectFamilyUserAC select = SelectFamilyUserACTest.picker("C8:47:8C:00:28:03", newPhone());
        // The entry at index 1 of the lock's user list is taken as a member who is already in the
        // family; the entry at index 0 is skipped.
        String member = new org.json.JSONObject(post("enterprise/device/multiUsersForBle", "deviceCode", "c8:47:8c:00:28:03"))
                .getJSONObject("data").getJSONArray("code").getJSONObject(1).getString("mobile_phone");
        AddFamilyAC add = addScreen(select);
        type(add, R.id.et_phone, member);
        type(add, R.id.et_name, "老大");
        click(add, R.id.btn_invest);
        waitFor("the question", () -> dialogShows("确定邀请手机号为" + member + "的用户吗？"));
        answer(null, "确定");
        waitFor("the refusal", () -> "该用户已在场所中".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the add screen open.
        assertFalse(add.isFinishing());
    }

    /** The picker's add button: the add-member screen for the lock's family. */
    private static AddFamilyAC addScreen(SelectFamilyUserAC select) {
        click(select, R.id.user_family_add);
        AddFamilyAC add = next(select, AddFamilyAC.class);
        // The family code extra must be present; if it were missing, startsWith would throw rather
        // than the assertion failing.
        assertTrue(add.getIntent().getStringExtra("familyCode").startsWith("FM"));
        return add;
    }

    private static boolean dialogShows(String text) {
        // The checks run in order (a dialog exists, it is showing, its window holds the text), so
        // a missing dialog gives false instead of a null error.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
