/*
 * Tests inviting employees into an enterprise. invite makes a new enterprise, opens its invite
 * screen, fills in phone and name, and picks the root department 小鱼科技 from the department tree;
 * confirm waits for a dialog with the given message and answers "确定". The tests check a successful
 * invitation on the server, the field checks, the message sent to an unregistered number, and the
 * refusal of someone already in the place. The last test instead adds a member from a lock's
 * member picker, built with DepartmentUserSelectACTest's helpers, and finds the new member in the
 * root department's list.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inviting an employee into a department, and adding a member while picking a lock's users. */
public class InviteACTest extends AppTest {

    @Test
    public void theAdminInvitesAnEmployee() throws Exception {
        String employee = newPhone();
        register(employee, "abc12345");
        // The employee is registered first, so the invite gets the add-member question rather than
        // the invitation-message offer.
        InviteAC invite = invite(newPhone(), employee, "李四");
        click(invite, R.id.btn_invite);
        confirm("确定邀请手机号为" + employee + "的用户吗？");
        waitFor("the invitation", invite::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        String members = post("enterprise/department/departmentUser", "companyCode", BaseActivity.currentCompanyCode, "departmentId", "0");
        // The server lists the new member with true_name 李四 directly followed by name set to the
        // invited phone.
        assertTrue(members, members.contains("\"true_name\":\"李四\",\"name\":\"" + employee + "\""));
    }

    @Test
    public void theInvitationIsChecked() throws Exception {
        // "1390000" is too short for a phone number, so the phone check fails first.
        InviteAC invite = invite(newPhone(), "1390000", "李四");
        click(invite, R.id.btn_invite);
        assertEquals("请填写正确手机号码", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.ed_invite_mobile, newPhone());
        // With a valid phone, the name is checked next, and an empty name is refused.
        type(invite, R.id.ed_invite_name, "");
        click(invite, R.id.btn_invite);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneWithoutAnAccountGetsAnInvitationMessage() throws Exception {
        String stranger = newPhone();
        InviteAC invite = invite(newPhone(), stranger, "王五");
        click(invite, R.id.btn_invite);
        // For a number with no account, the app offers to send an invitation message instead.
        confirm("手机号" + stranger + "尚未注册，是否向其发送邀请短信？");
        waitFor("the message sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberIsNotInvitedTwice() throws Exception {
        String admin = newPhone();
        // The admin invites their own phone, which already belongs to the place.
        InviteAC invite = invite(admin, admin, "王经理");
        click(invite, R.id.btn_invite);
        confirm("确定邀请手机号为" + admin + "的用户吗？");
        waitFor("the refusal", () -> "该用户已在场所中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberIsAddedWhilePickingALocksUsers() throws Exception {
        // The grant is built with no members added.
        SelectMustUserAC pick = DepartmentUserSelectACTest.picker(DepartmentUserSelectACTest.grant("C8:47:8C:00:31:01"));
        click(pick, R.id.user_must_add);
        MembersAddAC add = next(pick, MembersAddAC.class);
        String member = newPhone();
        register(member, "abc12345");
        type(add, R.id.tv_phone, member);
        type(add, R.id.tv_name, "赵六");
        click(add, R.id.tv_ok);
        // Saving without a department is refused first.
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
        click(add, R.id.re_bumen);
        DepartmentAC departments = next(add, DepartmentAC.class);
        waitFor("the departments", () -> shows(departments.findViewById(R.id.department_listView), "小鱼科技"));
        clickRow(departments.findViewById(R.id.department_listView), "小鱼科技", false);
        // The department screen's result fills in the department name on the add screen.
        returnResult(add, departments);
        assertEquals("小鱼科技", ((TextView) add.findViewById(R.id.tv_bumen_name)).getText().toString());
        click(add, R.id.tv_ok);
        confirm("确定邀请手机号为" + member + "的用户吗？");
        waitFor("the member added", add::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        returnResult(pick, add);
        // After the add screen's result is passed back, the root department is opened to look for
        // the new member.
        clickRow(pick.findViewById(R.id.user_must_recyclerView), "小鱼科技", false);
        DepartmentUserSelectAC members = next(pick, DepartmentUserSelectAC.class);
        // The new member 赵六 is expected among the root department's members.
        rowOf(members.findViewById(R.id.user_department_select_recyclerView), "赵六");
    }

    /** The invite screen of a new enterprise, from its detail, filled in with the root department picked. */
    private static InviteAC invite(String admin, String phone, String name) throws Exception {
        EnterpriseDetailAC detail = enterpriseDetail(admin);
        click(detail, R.id.tv_enterprise_invite);
        InviteAC invite = next(detail, InviteAC.class);
        type(invite, R.id.ed_invite_mobile, phone);
        type(invite, R.id.ed_invite_name, name);
        click(invite, R.id.ll_department);
        OrganizationStructureSelectAC departments = next(invite, OrganizationStructureSelectAC.class);
        View tree = departments.findViewById(R.id.organization_struct_select_recyclerView);
        // The tree loads after the screen opens, so the root row is waited for before the tap.
        waitFor("the departments", () -> shows(tree, "小鱼科技"));
        clickRow(departments.findViewById(R.id.organization_struct_select_recyclerView), "小鱼科技", false);
        returnResult(invite, departments);
        // The picked department's name shows on the invite screen, so callers get a screen ready
        // to submit.
        assertEquals("小鱼科技", ((TextView) invite.findViewById(R.id.tv_invite_department)).getText().toString());
        return invite;
    }

    /** Waits for the dialog with the message and confirms it. */
    private static void confirm(String message) {
        waitFor(message, () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        // The dialog's message is checked before answering, so only the dialog that was asked for
        // is confirmed.
        answer(null, "确定");
    }
}
