/*
 * Tests choosing enterprise members for a lock's one-user grant. grant builds a fresh enterprise
 * with the given members, binds a lock to it and, as the admin, opens the grant screen from the
 * lock. picker then opens the member picker from that grant screen and waits for the department
 * tree. Each test taps the root department row to open its member list, picks or unpicks members,
 * and passes each closed screen's result back up with returnResult, so that the counts and names
 * on the parent screens can be checked. Both helpers are package-visible and are reused by
 * InviteACTest.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;
import com.example.dell.xiaoyu.ui.Activity.user.UserManagerAddAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Picking an enterprise's members for a lock, department by department. */
public class DepartmentUserSelectACTest extends AppTest {

    @Test
    public void theAdminPicksAMemberForTheLock() throws Exception {
        UserManagerAddAC add = grant("C8:47:8C:00:34:01", "李四");
        SelectMustUserAC pick = picker(add);
        // The root department row carries the company's name, 小鱼科技, and opens that department's
        // member list.
        clickRow(pick.findViewById(R.id.user_must_recyclerView), "小鱼科技", false);
        DepartmentUserSelectAC members = next(pick, DepartmentUserSelectAC.class);
        RecyclerView list = members.findViewById(R.id.user_department_select_recyclerView);
        rowOf(list, "李四").performClick();
        assertEquals("已选择：1个成员", text(members, R.id.user_department_select_num));
        click(members, R.id.btn_user_department_select_ok);
        // The picker shows the new count only after the member screen's result has been handed
        // back to it.
        returnResult(pick, members);
        assertEquals("已选择：1个成员", text(pick, R.id.user_must_tag));
        click(pick, R.id.btn_must_ok);
        returnResult(add, pick);
        // With one member chosen, the grant screen shows that member's name.
        assertEquals("李四", text(add, R.id.user_manager_add_tv_user_num));
    }

    @Test
    public void aGrantTakesAtMostFiveMembersAndATapUndoesAChoice() throws Exception {
        String[] names = {"成员一", "成员二", "成员三", "成员四", "成员五", "成员六"};
        SelectMustUserAC pick = picker(grant("C8:47:8C:00:34:02", names));
        clickRow(pick.findViewById(R.id.user_must_recyclerView), "小鱼科技", false);
        DepartmentUserSelectAC members = next(pick, DepartmentUserSelectAC.class);
        RecyclerView list = members.findViewById(R.id.user_department_select_recyclerView);
        // Six taps on six different members: the first five are chosen and the sixth is refused
        // with a toast, so the count stays at 5.
        for (String name : names) rowOf(list, name).performClick();
        assertEquals("单次授权最多5人", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择：5个成员", text(members, R.id.user_department_select_num));
        // A tap on an already chosen member unchooses it, taking the count from 5 to 4.
        rowOf(list, "成员一").performClick();
        assertEquals("已选择：4个成员", text(members, R.id.user_department_select_num));
    }

    @Test
    public void aChosenMemberIsTakenOffTheList() throws Exception {
        SelectMustUserAC pick = picker(grant("C8:47:8C:00:34:03", "李四"));
        clickRow(pick.findViewById(R.id.user_must_recyclerView), "小鱼科技", false);
        DepartmentUserSelectAC members = next(pick, DepartmentUserSelectAC.class);
        rowOf(members.findViewById(R.id.user_department_select_recyclerView), "李四").performClick();
        click(members, R.id.btn_user_department_select_ok);
        returnResult(pick, members);
        // Tapping the picker's tag opens the list of members chosen so far.
        click(pick, R.id.user_must_tag);
        DepartmentUserSelectDetailAC chosen = next(pick, DepartmentUserSelectDetailAC.class);
        assertEquals("已选1人", text(chosen, R.id.user_department_select_detail_title));
        rowOf(chosen.findViewById(R.id.user_department_select_detail_recyclerView), "李四")
                .findViewById(R.id.img_user_select_detail_remove).performClick();
        // Removal asks first; answering "确定" removes the member, and the title drops from 已选1人 to
        // 已选0人.
        answer(null, "确定");
        assertEquals("已选0人", text(chosen, R.id.user_department_select_detail_title));
        click(chosen, R.id.user_department_select_detail_back);
        returnResult(pick, chosen);
        // With nobody chosen, the tag shows only its prefix with no count, and the OK button is
        // disabled.
        assertEquals("已选择：", text(pick, R.id.user_must_tag));
        assertFalse(pick.findViewById(R.id.btn_must_ok).isEnabled());
    }

    /** The one-user grant of a new enterprise's lock, as its admin opens it from the lock; the members are added first. */
    static UserManagerAddAC grant(String lockAddress, String... members) throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        String code = company(phone);
        for (String name : members) {
            String member = newPhone();
            register(member, "abc12345");
            // Members are added with an empty departmentId, yet the tests find them under the root
            // row 小鱼科技.
            post("enterprise/user/addMembers", "companyCode", code, "mobilePhone", member, "trueName", name, "departmentId", "", "status", "0");
        }
        // The admin signs in only after the member accounts are made and added, so the lock is
        // opened in the admin's session.
        login(phone, "abc12345");
        // Callers pass a different lock address in each test.
        LockInformationAC lock = openLock(bindLock(lockAddress, code, "1"));
        click(lock, R.id.single_mode_setting);
        return next(lock, UserManagerAddAC.class);
    }

    /** The grant's member picker, with the department tree loaded. */
    static SelectMustUserAC picker(UserManagerAddAC add) {
        click(add, R.id.user_manager_add_rl_user);
        SelectMustUserAC pick = next(add, SelectMustUserAC.class);
        ListView tree = pick.findViewById(R.id.user_must_recyclerView);
        // The tree fills in after the screen opens, so the picker is handed out only once the root
        // row shows.
        waitFor("the departments", () -> shows(tree, "小鱼科技"));
        return pick;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
