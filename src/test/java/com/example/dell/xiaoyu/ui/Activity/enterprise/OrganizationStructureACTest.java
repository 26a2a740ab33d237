/*
 * Drives the organization-structure screens of a newly made enterprise. Each test reaches the
 * department tree through structure(), then acts on each screen in the order it opens. The tests
 * check both the views and replies fetched straight from the server with post. structure seeds the
 * members at the server before the tree opens, so the tree and member lists hold them on their
 * first load. pick waits until the picker's tree shows the department before tapping it, because
 * that tree fills only after a server reply.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The organization structure: the department tree, adding a department, its members, moving a member. */
public class OrganizationStructureACTest extends AppTest {

    @Test
    public void theAdminAddsADepartmentAndOpensIt() throws Exception {
        // The admin is a new phone number, so the enterprise starts with its root department and
        // only the members structure adds.
        OrganizationStructureAC org = structure(newPhone());
        click(org, R.id.orgnization_add);
        DepartmentManagerAC add = next(org, DepartmentManagerAC.class);
        type(add, R.id.ed_department_name, "研发部");
        click(add, R.id.tv_department_parent);
        OrganizationStructureSelectAC parent = next(add, OrganizationStructureSelectAC.class);
        // The parent is chosen in a separate picker, and returnResult hands that choice back to
        // the add screen before saving, so the save carries the chosen parent.
        pick(parent, "小鱼科技");
        returnResult(add, parent);
        click(add, R.id.btn_department_save);
        // The add screen finishes only once the save is answered; its result goes back to the tree
        // after that, so the tree's reload already sees the new department.
        waitFor("the department saved", add::isFinishing);
        returnResult(org, add);
        ListView tree = org.findViewById(R.id.orgnization_recyclerView);
        waitFor("the new department", () -> shows(tree, "研发部"));
        clickRow(tree, "研发部", false);
        OrgDepartmentUserAC department = next(org, OrgDepartmentUserAC.class);
        // The title joins the parent's name and the new department's name with a hyphen, which
        // shows the department was placed under the root.
        assertEquals("小鱼科技-研发部", text(department, R.id.org_department_title));
        // A department that was just made has no members, so the empty-state view is expected
        // instead of rows.
        waitFor("the empty department", () -> department.findViewById(R.id.org_department_null_fa).isShown());
    }

    @Test
    public void aDepartmentNeedsAName() throws Exception {
        OrganizationStructureAC org = structure(newPhone());
        click(org, R.id.orgnization_add);
        DepartmentManagerAC add = next(org, DepartmentManagerAC.class);
        // A name made of one space is refused before any request is made, so the toast is checked
        // at once without waiting.
        type(add, R.id.ed_department_name, " ");
        click(add, R.id.btn_department_save);
        assertEquals("部门名称为1-12个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberIsMovedToAnotherDepartment() throws Exception {
        OrganizationStructureAC org = structure(newPhone(), "李四");
        String code = BaseActivity.currentCompanyCode;
        // The first entry of the server's department list is taken as the root, and its id becomes
        // the parent of a department made at the server rather than through the screens.
        String root = new JSONObject(post("enterprise/department/listUserDepartment", "companyCode", code))
                .getJSONObject("data").getJSONArray("code").getJSONObject(0).getString("department_id");
        String team = new JSONObject(post("enterprise/department/addDepartment", "companyCode", code, "departmentName", "研发部",
                "pCode", root)).getJSONObject("data").getString("department_id");
        clickRow(org.findViewById(R.id.orgnization_recyclerView), "小鱼科技", false);
        OrgDepartmentUserAC members = next(org, OrgDepartmentUserAC.class);
        rowOf(members.findViewById(R.id.org_department_recyclerView), "李四").performClick();
        EmployeeInformationAC employee = next(members, EmployeeInformationAC.class);
        click(employee, R.id.re_departmentt);
        OrganizationStructureSelectAC move = next(employee, OrganizationStructureSelectAC.class);
        // Confirming with no department chosen must leave the picker open.
        click(move, R.id.organization_struct_select_confirm);
        assertFalse(move.isFinishing());
        pick(move, "研发部");
        click(move, R.id.organization_struct_select_confirm);
        waitFor("the move", move::isFinishing);
        returnResult(employee, move);
        assertEquals("研发部", text(employee, R.id.tv_department));
        click(employee, R.id.employee_information_back);
        // Coming back from the employee screen makes the member list reload; waitForReplies lets
        // that reload finish before the test checks that the moved member left the root's list.
        returnResult(members, employee);
        waitForReplies();
        assertFalse(shows(members.findViewById(R.id.org_department_recyclerView), "李四"));
        // The server's member list for the new department must now name the moved member.
        String moved = post("enterprise/department/departmentUser", "companyCode", code, "departmentId", team);
        assertTrue(moved, moved.contains("\"true_name\":\"李四\""));
    }

    @Test
    public void theMembersAreSearchedByName() throws Exception {
        OrganizationStructureAC org = structure(newPhone(), "李四");
        // Search is opened only after the tree has loaded.
        waitFor("the tree", () -> shows(org.findViewById(R.id.orgnization_recyclerView), "小鱼科技"));
        click(org, R.id.structure_org_search);
        ((SearchView) org.findViewById(R.id.org_search_view)).setQuery("李", true);
        OrgDepartmentUserAC found = next(org, OrgDepartmentUserAC.class);
        RecyclerView list = found.findViewById(R.id.org_department_recyclerView);
        rowOf(list, "李四");
        assertFalse(shows(list, "王经理"));
        ((SearchView) found.findViewById(R.id.org_department_search_view)).setQuery("赵", true);
        assertEquals("赵", text(found, R.id.org_department_search_no_result_key));
        assertTrue(found.findViewById(R.id.org_department_no_result_tv).isShown());
    }

    /** The organization structure of a new enterprise with these members, from the enterprise's detail. */
    static OrganizationStructureAC structure(String admin, String... members) throws Exception {
        EnterpriseDetailAC detail = enterpriseDetail(admin);
        // Each member gets a freshly registered phone and is added with an empty department id and
        // status "0", all before the tree screen opens.
        for (String name : members) {
            String member = newPhone();
            register(member, "abc12345");
            post("enterprise/user/addMembers", "companyCode", BaseActivity.currentCompanyCode, "mobilePhone", member, "trueName", name,
                    "departmentId", "", "status", "0");
        }
        click(detail, R.id.ll_users);
        return next(detail, OrganizationStructureAC.class);
    }

    /** Taps a department in the department picker once the tree is loaded. */
    private static void pick(OrganizationStructureSelectAC picker, String department) {
        ListView tree = picker.findViewById(R.id.organization_struct_select_recyclerView);
        waitFor(department, () -> shows(tree, department));
        clickRow(tree, department, false);
    }

    /**
     * Reads a view's shown text by id; the cast fails if the id belongs to a view that is not a
     * TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
