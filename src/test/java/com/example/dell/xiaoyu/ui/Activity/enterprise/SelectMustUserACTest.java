/*
 * Tests the picker that chooses which employees must be present to open an enterprise lock,
 * checked against the server and a simulated BLE lock. lockOfCompany builds the whole setup: an
 * admin with a company, a bound lock, and two employees who are registered and granted the lock,
 * and it then opens the lock's screen. pick walks the picker into the company department's member
 * list, taps the named employees and hands the choice back; picked then returns to the picker. The
 * tests check the count label, the toasts, and which users the server marks as required.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Multi-person unlocking of an enterprise lock: picking the employees who must be present, at the server and the lock. */
@Config(qualifiers = "h1200dp") // the department list gets room for its rows
public class SelectMustUserACTest extends AppTest {

    @Test
    public void twoEmployeesAreMadeRequiredAndShownSo() throws Exception {
        // Each test uses its own lock address, so the server records of one test never mix with
        // another's.
        LockInformationAC info = lockOfCompany("C8:47:8C:00:22:11");
        SelectMustUserAC select = picked(info, "张工", "李工");
        assertEquals("已选择：2个成员", ((TextView) select.findViewById(R.id.user_must_tag)).getText().toString());
        click(select, R.id.btn_must_ok);
        waitFor("the lock set", select::isFinishing);
        close(select);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // The server is asked with the address in lower case, the same form lockOfCompany uses
        // when granting the lock.
        JSONArray users = new JSONObject(post("enterprise/device/multiUsersForBle", "deviceCode", "c8:47:8c:00:22:11"))
                .getJSONObject("data").getJSONArray("code");
        // The names flagged with unlock_required 1 are joined in the server's order; with both
        // employees flagged, the result is the two names in the order they were added.
        StringBuilder required = new StringBuilder();
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("unlock_required") == 1) required.append(users.getJSONObject(i).getString("department_true_name"));
        }
        assertEquals("张工李工", required.toString());
        click(info, R.id.multi_mode_setting);
        SelectMustUserAC again = next(info, SelectMustUserAC.class);
        // Reopening the picker loads the saved choice from the server, so the tag is waited for
        // rather than read at once.
        waitFor("the required employees", () -> "已选择：2个成员".contentEquals(((TextView) again.findViewById(R.id.user_must_tag)).getText()));
    }

    @Test
    public void oneEmployeeIsNotEnough() throws Exception {
        SelectMustUserAC select = picked(lockOfCompany("C8:47:8C:00:22:12"), "张工");
        click(select, R.id.btn_must_ok);
        // A single employee is below the allowed two to three people, so confirming is refused
        // with a toast straight away.
        assertEquals("开锁人数为2-3人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLockDeletedMeanwhileEndsTheSetupWithTheServersMessage() throws Exception {
        // A record is queued on the lock before its screen opens.
        LockInformationAC info = lockOfCompany("C8:47:8C:00:22:13", lock.BleLock.record(1, 1));
        click(info, R.id.multi_mode_setting);
        SelectMustUserAC select = next(info, SelectMustUserAC.class);
        waitFor("the departments", () -> shows(select.findViewById(R.id.user_must_recyclerView), "小鱼科技"));
        clickRow(select.findViewById(R.id.user_must_recyclerView), "小鱼科技", false);
        DepartmentUserSelectAC members = next(select, DepartmentUserSelectAC.class);
        for (String name : new String[]{"张工", "李工"}) rowOf(members.findViewById(R.id.user_department_select_recyclerView), name).performClick();
        // The lock is removed at the server after the employees are picked but before the choice
        // is confirmed, so the picker's request meets a device that no longer exists.
        post("appdata/user/removeEquipmentForBle", "deviceCode", "c8:47:8c:00:22:13", "userId", BaseActivity.userId);
        click(members, R.id.btn_user_department_select_ok);
        returnResult(select, members);
        comeBack(select);
        waitFor("the refusal", () -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal, the progress dialog must be closed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The lock's screen of a new company's admin (signed in) whose lock the employees 张工 and 李工 may open. */
    private static LockInformationAC lockOfCompany(String address, byte[]... records) throws Exception {
        String owner = newPhone();
        register(owner, "abc12345");
        String company = company(owner);
        // Signing in as the owner must come before the grants below, because they pass
        // BaseActivity.userId as the grantor.
        login(owner, "abc12345");
        lock.BleLock lock = bindLock(address, company, "1");
        for (String name : new String[]{"张工", "李工"}) {
            String staff = newPhone();
            register(staff, "abc12345");
            // Employees are added with department id "0" and status "0", and are then granted the
            // lock's lower-case address with userType "1" and withGrants "0".
            post("enterprise/user/addMembers", "companyCode", company, "mobilePhone", staff, "trueName", name, "departmentId", "0", "status", "0");
            post("appdata/user/allocationPermissionsUsers", "deviceCode", address.toLowerCase(), "mobilePhone", staff,
                    "grantorId", BaseActivity.userId, "userType", "1", "withGrants", "0");
        }
        // Records are put on the lock after binding but before its screen opens, so the screen
        // meets them on its first connection.
        for (byte[] record : records) lock.records.add(record);
        return openLock(lock);
    }

    /** 多人开锁, the company's department, and the employees picked there: the multi-person picker. */
    private static SelectMustUserAC picked(LockInformationAC info, String... names) {
        SelectMustUserAC select = pick(info, R.id.multi_mode_setting, names);
        // After the member list returns its result, the picker is brought back so it acts on the
        // returned choice.
        comeBack(select);
        return select;
    }

    /** The user picker that the view opens, with the employees picked in the company's department. */
    static SelectMustUserAC pick(android.app.Activity from, int opener, String... names) {
        click(from, opener);
        SelectMustUserAC select = next(from, SelectMustUserAC.class);
        waitFor("the departments", () -> shows(select.findViewById(R.id.user_must_recyclerView), "小鱼科技"));
        clickRow(select.findViewById(R.id.user_must_recyclerView), "小鱼科技", false);
        DepartmentUserSelectAC members = next(select, DepartmentUserSelectAC.class);
        RecyclerView list = members.findViewById(R.id.user_department_select_recyclerView);
        // Rows are tapped in the order the names are given; each name must already have a row in
        // the list.
        for (String name : names) rowOf(list, name).performClick();
        click(members, R.id.btn_user_department_select_ok);
        returnResult(select, members);
        return select;
    }
}
