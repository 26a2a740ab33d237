/*
 * Exercises a place's detail screen from the owner's side and from a member's side. Setup goes
 * straight to the server with post: it creates the family and adds the member as 小李, or grants a
 * lock. The UI is then driven through the detail, invite and member-info screens. Confirmation
 * dialogs are matched by their text through dialogShows, and the outcome is checked afterwards
 * against the server's member and place lists. placeWithMember leaves the owner signed in, and
 * each test logs in again as the user whose view it checks.
 */
package com.example.dell.xiaoyu.ui.Activity.scence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A place's detail: inviting members, renaming one, a member's locks, removing, deleting, leaving. */
public class ScenceDetailACTest extends AppTest {

    @Test
    public void aMemberIsInvitedRenamedAndTheirLocksShown() throws Exception {
        String owner = newPhone(), member = newPhone();
        register(owner, "abc12345");
        register(member, "abc12345");
        login(owner, "abc12345");
        String lock = wifiLock(family("老宅"), "前门");
        // Granting the member the owner's lock directly on the server gives the member one lock,
        // which shows as "1台" later.
        post("appdata/user/allocationPermissionsUsers", "deviceCode", lock, "mobilePhone", member, "grantorId", BaseActivity.userId,
                "userType", "1", "withGrants", "0");
        ScenceDetailAC detail = openPlace(login(owner, "abc12345"), "老宅", ScenceDetailAC.class);
        click(detail, R.id.btn_scence_detail_invite);
        InviteAC2 invite = next(detail, InviteAC2.class);
        type(invite, R.id.ed_invite2_mobile, member);
        type(invite, R.id.ed_invite2_name, "小李");
        click(invite, R.id.btn_invite2);
        // Inviting a registered phone asks for confirmation and names the phone in the question.
        waitFor("the question", () -> dialogShows("确定邀请手机号为" + member + "的用户吗？"));
        answer(null, "确定");
        waitFor("the invitation", invite::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // The invite's result goes back to the detail screen, which then reloads its members and
        // lists 小李.
        returnResult(detail, invite);
        View members = detail.findViewById(R.id.scence_detail_recyclerView);
        waitFor("the new member", () -> shows(members, "小李"));
        clickRow(members, "小李", false);
        EmployeeInformationAC2 info = next(detail, EmployeeInformationAC2.class);
        assertEquals("1台", ((TextView) info.findViewById(R.id.tv_member_info_lock_num)).getText().toString());
        click(info, R.id.ll_member_info_update_name);
        // A name of a single space is refused with the 1-12 character rule, so the rename prompt
        // is opened again.
        answer(" ");
        assertEquals("昵称为1-12个字", ShadowToast.getTextOfLatestToast());
        click(info, R.id.ll_member_info_update_name);
        answer("李师傅");
        TextView name = info.findViewById(R.id.tv_member_info_master_name);
        // The rename is saved through the server, so the label changes only after the reply.
        waitFor("the new name", () -> "李师傅".contentEquals(name.getText()));
        click(info, R.id.re_member_info_lock_num);
        EmployeeLockAC2 locks = next(info, EmployeeLockAC2.class);
        waitFor("the member's lock", () -> shows(locks.findViewById(R.id.my_recycler_view), "前门"));
        // Returning from the member screen makes the detail list reload and show the new name.
        click(info, R.id.member_info_back);
        returnResult(detail, info);
        waitFor("the renamed member", () -> shows(members, "李师傅"));
    }

    @Test
    public void aMemberIsRemovedAndThePlaceDeleted() throws Exception {
        String owner = newPhone(), member = newPhone();
        String place = placeWithMember(owner, member);
        ScenceManagerAC2[] list = new ScenceManagerAC2[1];
        ScenceDetailAC detail = openPlace(login(owner, "abc12345"), "老宅", ScenceDetailAC.class);
        View members = detail.findViewById(R.id.scence_detail_recyclerView);
        waitFor("the member", () -> shows(members, "小李"));
        clickRow(members, "小李", false);
        EmployeeInformationAC2 info = next(detail, EmployeeInformationAC2.class);
        click(info, R.id.tv_member_info_delete_user);
        // The removal question shows at once, without a wait.
        assertTrue(dialogShows("确定删除该成员吗？"));
        answer(null, "确定");
        waitFor("the removal", info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server's member list for the place no longer holds the member's phone.
        assertFalse(post("enterprise/userFamily/findUsersFamilyByFamilyCode", "familyCode", place).contains(member));
        click(detail, R.id.scence_detail_del);
        waitFor("the question", () -> dialogShows("是否确定删除该场所？"));
        answer(null, "确定");
        waitFor("the deletion", detail::isFinishing);
        // Deleting the place finishes the detail screen with RESULT_OK for the screen that opened
        // it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The owner's place list from the server no longer contains the place's code.
        assertFalse(post("enterprise/user/placeList", "userId", BaseActivity.userId).contains(place));
    }

    @Test
    public void aMemberSeesThePlaceAndLeavesIt() throws Exception {
        String owner = newPhone(), member = newPhone();
        String place = placeWithMember(owner, member);
        ScenceDetailAC detail = openPlace(login(member, "abc12345"), "老宅", ScenceDetailAC.class);
        // A member sees neither the invite button nor the delete button.
        assertFalse(detail.findViewById(R.id.btn_scence_detail_invite).isShown());
        assertFalse(detail.findViewById(R.id.scence_detail_del).isShown());
        View members = detail.findViewById(R.id.scence_detail_recyclerView);
        // The owner's row is found by the owner's phone.
        waitFor("the owner", () -> shows(members, owner));
        clickRow(members, owner, false);
        EmployeeInformationAC2 info = next(detail, EmployeeInformationAC2.class);
        assertFalse(info.findViewById(R.id.tv_member_info_delete_user).isShown());
        // On another member's info screen a member can neither remove them nor see their locks.
        assertFalse(info.findViewById(R.id.re_member_info_lock_num).isShown());
        click(detail, R.id.scence_detail_exit);
        waitFor("the question", () -> dialogShows("是否确定退出该场所？"));
        answer(null, "确定");
        waitFor("leaving", detail::isFinishing);
        assertFalse(post("enterprise/userFamily/findUsersFamilyByFamilyCode", "familyCode", place).contains(member));
    }

    @Test
    public void anUnregisteredPhoneIsInvitedBySms() throws Exception {
        String owner = newPhone(), later = newPhone();
        signedIn(owner);
        String place = family("老宅");
        ScenceDetailAC detail = openPlace(login(owner, "abc12345"), "老宅", ScenceDetailAC.class);
        click(detail, R.id.btn_scence_detail_invite);
        InviteAC2 invite = next(detail, InviteAC2.class);
        // Seven digits fail the phone check, and nothing is sent.
        type(invite, R.id.ed_invite2_mobile, "1391234");
        type(invite, R.id.ed_invite2_name, "小王");
        click(invite, R.id.btn_invite2);
        assertEquals("请填写正确手机号码", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.ed_invite2_mobile, later);
        click(invite, R.id.btn_invite2);
        // An unregistered phone gets a question about sending an SMS instead of the usual
        // invitation.
        waitFor("the question", () -> dialogShows("手机号" + later + "尚未注册，是否向其发送邀请短信？"));
        answer(null, "确定");
        waitFor("the invitation", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The invite screen stays open after the SMS, unlike the registered case, where it closes.
        assertFalse(invite.isFinishing());
        register(later, "abc12345");
        // Once the phone registers, the place lists the invited person under the name given at
        // invitation.
        assertTrue(post("enterprise/userFamily/findUsersFamilyByFamilyCode", "familyCode", place).contains("\"true_name\":\"小王\""));
    }

    @Test
    public void theHomeOpensItsPlaceByCode() throws Exception {
        String owner = newPhone(), member = newPhone();
        String place = placeWithMember(owner, member);
        HomeFragmentAC home = login(owner, "abc12345");
        waitFor("the place", () -> "老宅".contentEquals(((TextView) home.findViewById(R.id.tv_home)).getText()));
        // The home's place icon opens the detail of the place it currently shows.
        click(home, R.id.img_scence);
        ScenceDetailAC detail = next(home, ScenceDetailAC.class);
        waitFor("the place's name", () -> "老宅".contentEquals(((TextView) detail.findViewById(R.id.tv_scence_detail_name)).getText()));
        click(detail, R.id.tv_scence_detail_copy);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Copying puts the place's code itself on the clipboard.
        assertEquals(place, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        View members = detail.findViewById(R.id.scence_detail_recyclerView);
        waitFor("the member", () -> shows(members, "小李"));
        clickRow(members, "小李", false);
        // The member's phone reaches the info screen as the "tv_phone" extra.
        assertEquals(member, next(detail, EmployeeInformationAC2.class).getIntent().getStringExtra("tv_phone"));
    }

    /** The owner's family 老宅 with the member (小李) added by the owner; its code. The owner stays signed in. */
    private static String placeWithMember(String owner, String member) throws Exception {
        register(owner, "abc12345");
        register(member, "abc12345");
        login(owner, "abc12345");
        String place = family("老宅");
        post("enterprise/userFamily/saveUserUsersFamily", "familyCode", place, "phone", member, "trueName", "小李", "status", "0");
        return place;
    }

    private static boolean dialogShows(String text) {
        // Checking for null first keeps the test from failing before any dialog exists. isShowing
        // rules out a dialog that has already been dismissed.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
