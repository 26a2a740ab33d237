/*
 * Tests the employee information screen that an admin reaches through the organization tree. Each
 * test builds a new enterprise with OrganizationStructureACTest.structure, opens the root
 * department's members with members, then opens an employee's page with open. The tests check the
 * page's name, department, masked phone and lock count, then renaming and removal, and they
 * confirm a rename against the server's member list. The admin's own page is also opened, to check
 * that it has no delete button and that it lists the company's lock.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An employee's information (name, department, locks), renaming and removing the employee. */
public class EmployeeInformationACTest extends AppTest {

    @Test
    public void theAdminRenamesAnEmployee() throws Exception {
        EmployeeInformationAC employee = employee("李四");
        assertEquals("成员", text(employee, R.id.org_mem_tag));
        assertEquals("小鱼科技", text(employee, R.id.tv_department));
        // The phone is shown masked: 139, then four stars, then four digits, for example
        // 139****1234.
        assertTrue(text(employee, R.id.tv_master_phone).matches("139\\*\\*\\*\\*\\d{4}"));
        // The lock count loads separately, so the test waits for it; a new employee has no locks,
        // hence "0台".
        waitFor("the employee's locks", () -> text(employee, R.id.tv_lock_num).equals("0台"));
        click(employee, R.id.ll_update_name);
        answer("李小四");
        waitFor("the new name", () -> text(employee, R.id.tv_master_name).equals("李小四"));
        // The rename is also confirmed on the server, by listing the members of department "0",
        // the root.
        String members = post("enterprise/department/departmentUser", "companyCode", BaseActivity.currentCompanyCode, "departmentId", "0");
        assertTrue(members, members.contains("\"true_name\":\"李小四\""));
    }

    @Test
    public void aNameIsNeeded() throws Exception {
        EmployeeInformationAC employee = employee("李四");
        click(employee, R.id.ll_update_name);
        // A blank name is refused with the 1-12 character toast, and the old name stays.
        answer(" ");
        assertEquals("昵称为1-12个字", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", text(employee, R.id.tv_master_name));
    }

    @Test
    public void theAdminRemovesAnEmployee() throws Exception {
        // The member list is kept so that the employee screen's result can be handed back to it
        // after the removal.
        OrgDepartmentUserAC members = members(OrganizationStructureACTest.structure(newPhone(), "李四"));
        EmployeeInformationAC employee = open(members, "李四");
        click(employee, R.id.tv_delete_user);
        answer(null, "确定");
        waitFor("the removal", employee::isFinishing);
        returnResult(members, employee);
        // The test waits for the server replies after the result is handed back, and only then
        // checks that the row is gone.
        waitForReplies();
        assertFalse(shows(members.findViewById(R.id.org_department_recyclerView), "李四"));
    }

    @Test
    public void theAdminSeesTheirOwnPageAndLocks() throws Exception {
        OrganizationStructureAC org = OrganizationStructureACTest.structure(newPhone());
        // The lock is bound to the company after the structure is built, so the admin's count
        // below reads "1台".
        bindLock("C8:47:8C:00:33:01", BaseActivity.currentCompanyCode, "1");
        EmployeeInformationAC admin = open(members(org), "王经理");
        assertEquals("管理员", text(admin, R.id.org_mem_tag));
        assertFalse(admin.findViewById(R.id.tv_delete_user).isShown());
        waitFor("the admin's locks", () -> text(admin, R.id.tv_lock_num).equals("1台"));
        click(admin, R.id.re_lock_num);
        EmployeeLockAC locks = next(admin, EmployeeLockAC.class);
        // The lock bound above is expected in the admin's lock list under the name 大门.
        rowOf(locks.findViewById(R.id.my_recycler_view), "大门");
    }

    @Test
    public void anEmployeeWithoutLocksHasAnEmptyList() throws Exception {
        EmployeeInformationAC employee = employee("李四");
        click(employee, R.id.re_lock_num);
        EmployeeLockAC locks = next(employee, EmployeeLockAC.class);
        waitFor("the empty list", () -> locks.findViewById(R.id.ly_null_device).isShown());
    }

    /** An employee's page in a new enterprise, opened by its admin from the root department's members. */
    private static EmployeeInformationAC employee(String name) throws Exception {
        return open(members(OrganizationStructureACTest.structure(newPhone(), name)), name);
    }

    /** The members of the root department, from the tree. */
    private static OrgDepartmentUserAC members(OrganizationStructureAC org) {
        // The tree fills in after the screen opens, so the root row is waited for before the tap.
        waitFor("the tree", () -> shows(org.findViewById(R.id.orgnization_recyclerView), "小鱼科技"));
        clickRow(org.findViewById(R.id.orgnization_recyclerView), "小鱼科技", false);
        return next(org, OrgDepartmentUserAC.class);
    }

    private static EmployeeInformationAC open(OrgDepartmentUserAC members, String name) {
        rowOf(members.findViewById(R.id.org_department_recyclerView), name).performClick();
        return next(members, EmployeeInformationAC.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
