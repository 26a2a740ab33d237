/*
 * Drives the permission schedules a lock owner gives a family member: weekly days and hours,
 * temporary grants with an end and an opening count, and later changes to unlimited.
 * lockWithMember registers the member, signs in a new owner, puts the lock in a new family with
 * the member in it, and opens the lock. grantScreen and types lead to a schedule screen, and
 * granted carries its result back to the grant. user and modifyScreen reach the change screens,
 * and saved carries their results back and saves. permission reads what the server stored, so each
 * schedule is checked at the server as well as on screen.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.user.SelectFamilyUserAC;
import com.example.dell.xiaoyu.ui.Activity.user.UserManagerAC;
import com.example.dell.xiaoyu.ui.Activity.user.UserManagerFamilyAddAC;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lock.BleLock;

/** Permission schedules: weekly hours and temporary permissions given to a lock user, and changed later. */
@Config(qualifiers = "h1200dp") // the user lists get room for more than one row
public class PermissionsOftenACTest extends AppTest {

    @Test
    public void aWeeklyGrantIsChangedToATemporaryOne() throws Exception {
        String member = newPhone();
        LockInformationAC info = lockWithMember("C8:47:8C:00:21:01", member);
        UserManagerFamilyAddAC grant = grantScreen(info);
        PermissionsUserAC types = types(grant, R.id.re_often);
        PermissionsOftenAC often = next(types, PermissionsOftenAC.class);
        // Days one and three are picked, and the weekly_setup asserted below has its set
        // characters at indexes 1 and 3.
        click(often, R.id.re_one);
        click(often, R.id.re_three);
        click(often, R.id.tv_begin_time);
        dial(8, 30);
        click(often, R.id.tv_end_time);
        dial(18, 0);
        click(often, R.id.tv_ok);
        // granted hands the schedule back and expects the grant screen to label it 经常 before
        // granting.
        granted(grant, types, often, "经常");
        JSONObject saved = permission(member);
        // A weekly grant is saved as user_type 2, with the days as a seven-character string.
        assertEquals(2, saved.getInt("user_type"));
        assertEquals("0101000", saved.getString("weekly_setup"));
        // The user list must show the days and the 08:30-18:00 window picked above.
        AmUserInformationAC user = user(info, "每周一、三", "08:30-18:00");
        PermissionsModifyAC modify = modifyScreen(user);
        click(modify, R.id.re_temporary);
        PermissionsTemporaryModifyAC temporary = next(modify, PermissionsTemporaryModifyAC.class);
        // Confirming the temporary screen with its defaults is enough to change the kind, and
        // user_type becomes 3.
        click(temporary, R.id.tv_ok);
        saved(user, modify, temporary);
        assertEquals(3, permission(member).getInt("user_type"));
    }

    @Test
    public void weeklyHoursNeedADayAndABeginBeforeTheEnd() throws Exception {
        UserManagerFamilyAddAC grant = grantScreen(lockWithMember("C8:47:8C:00:21:02", newPhone()));
        PermissionsOftenAC often = next(types(grant, R.id.re_often), PermissionsOftenAC.class);
        click(often, R.id.tv_ok);
        // Confirming with no day picked is refused.
        assertEquals("请选择开锁时间", ShadowToast.getTextOfLatestToast());
        click(often, R.id.tv_begin_time);
        dial(23, 59);
        // Beginning at 23:59 is refused, and so is ending at 00:00 below; after both refusals the
        // fields hold 00:01 and 23:59.
        assertEquals("超出开始权限时间", ShadowToast.getTextOfLatestToast());
        click(often, R.id.tv_end_time);
        dial(0, 0);
        assertEquals("超出结束权限时间", ShadowToast.getTextOfLatestToast());
        assertEquals("00:01", ((TextView) often.findViewById(R.id.tv_begin_time)).getText().toString());
        assertEquals("23:59", ((TextView) often.findViewById(R.id.tv_end_time)).getText().toString());
        // The screen stays open after every refusal.
        assertFalse(often.isFinishing());
    }

    @Test
    public void aTemporaryGrantCountsItsOpenings() throws Exception {
        String member = newPhone();
        UserManagerFamilyAddAC grant = grantScreen(lockWithMember("C8:47:8C:00:21:03", member));
        PermissionsUserAC types = types(grant, R.id.re_temporary);
        PermissionsTemporaryAC temporary = next(types, PermissionsTemporaryAC.class);
        TextView end = temporary.findViewById(R.id.tv_end_time);
        // The end field already has a value, kept for comparison after the rejected pick.
        String today = end.getText().toString();
        click(temporary, R.id.tv_end_time);
        // Setting the last two columns to 0 and 0 is rejected, and the end field keeps its earlier
        // value.
        dial(0, 0);
        assertEquals("超出结束权限时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today, end.getText().toString());
        click(temporary, R.id.tv_open_num);
        // dial(3) sets only the last column, the one the count is read from, which then shows 3次.
        dial(3);
        assertEquals("3次", ((TextView) temporary.findViewById(R.id.tv_open_num)).getText().toString());
        click(temporary, R.id.tv_ok);
        granted(grant, types, temporary, "临时");
        JSONObject saved = permission(member);
        assertEquals(3, saved.getInt("user_type"));
        assertEquals(3, saved.getInt("lock_num"));
        // The server stores the end with seconds, so the shown end plus ":00" must match.
        assertEquals(today + ":00", saved.getString("end_time"));
    }

    @Test
    public void weeklyDaysAreChangedAndThenLifted() throws Exception {
        String member = newPhone();
        LockInformationAC info = lockWithMember("C8:47:8C:00:21:04", member);
        // The weekly permission is saved straight at the server, with the hours carried as the
        // time parts of the two date-times.
        post("appdata/user/allocationPermissionsUsers", "deviceCode", BaseActivity.currentDeviceCode, "mobilePhone", member, "grantorId", BaseActivity.userId,
                "userType", "2", "weeklySetup", "0101000", "beginTime", "2020-01-01 08:30:00", "endTime", "2020-01-01 18:00:00", "withGrants", "0");
        AmUserInformationAC user = user(info, "每周一、三", "08:30-18:00");
        PermissionsModifyAC modify = modifyScreen(user);
        click(modify, R.id.re_often);
        PermissionsOftenModifyAC often = next(modify, PermissionsOftenModifyAC.class);
        click(often, R.id.re_two);
        click(often, R.id.re_four);
        click(often, R.id.tv_ok);
        saved(user, modify, often);
        // Picking days two and four gives 0010100, set at indexes 2 and 4; the days one and three
        // saved before are not kept.
        assertEquals("0010100", permission(member).getString("weekly_setup"));
        modify = modifyScreen(user);
        // Unlimited needs no schedule screen, so saved gets null; it is stored as user_type 1.
        click(modify, R.id.re_unlimited);
        saved(user, modify, null);
        assertEquals(1, permission(member).getInt("user_type"));
    }

    /** Sets the columns of the picker dialog on top (the last ones, in order) and confirms it. */
    static void dial(int... values) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<NumberPicker> columns = new ArrayList<>();
        collect(dialog, columns);
        // The values fill the last columns in order: with four pickers, dial(8, 30) sets columns 2
        // and 3 to 8 and 30, and the earlier columns are left alone. Fewer pickers than values
        // makes the index negative and throws.
        for (int i = 0; i < values.length; i++) columns.get(columns.size() - values.length + i).setValue(values[i]);
        withText(dialog, "确定").performClick();
    }

    private static void collect(View v, ArrayList<NumberPicker> into) {
        // Pickers are gathered depth first in child order, so the last ones in the list are the
        // last in the layout.
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The member's permission on the lock, as the server keeps it. */
    static JSONObject permission(String member) throws Exception {
        // The member's user id is looked up by phone, and the permission is read for the device in
        // BaseActivity.currentDeviceCode.
        String id = new JSONObject(post("appdata/user/findByPhone", "phone", member)).getJSONObject("data").getString("userId");
        return new JSONObject(post("appdata/user/allocationPermissions", "userId", id, "deviceCode", BaseActivity.currentDeviceCode))
                .getJSONObject("data").getJSONObject("code");
    }

    /** The lock's screen of the owner (signed in) of a family lock whose family has the member 小明. */
    static LockInformationAC lockWithMember(String address, String member) throws Exception {
        String owner = newPhone();
        register(member, "abc12345");
        signedIn(owner);
        String place = family("老宅");
        // The lock is bound into the new family, so that the family's members can be picked for
        // it.
        BleLock lock = bindLock(address, place, "0");
        // The member joins the family under the name that grantScreen later looks for.
        post("enterprise/userFamily/saveUserUsersFamily", "familyCode", place, "phone", member, "trueName", "小明", "status", "0");
        return openLock(lock);
    }

    /** The lock's grant screen (用户管理, add) with 小明 picked. */
    static UserManagerFamilyAddAC grantScreen(LockInformationAC info) {
        click(info, R.id.lock_information_more);
        UserManagerAC users = next(info, UserManagerAC.class);
        click(users, R.id.user_manager_add);
        UserManagerFamilyAddAC grant = next(users, UserManagerFamilyAddAC.class);
        click(grant, R.id.user_manager_family_add_rl_user);
        SelectFamilyUserAC pick = next(grant, SelectFamilyUserAC.class);
        // The member list comes from the server, so the row has to be waited for.
        waitFor("the members", () -> shows(pick.getWindow().getDecorView(), "小明"));
        clickRow(pick.findViewById(R.id.user_family_select_recyclerView), "小明", false);
        click(pick, R.id.btn_user_family_select_ok);
        // The picker's result goes to the grant screen, which is then brought back to the front.
        returnResult(grant, pick);
        comeBack(grant);
        return grant;
    }

    /** The grant screen's permission row, then the kind of permission: the permission types screen. */
    private static PermissionsUserAC types(UserManagerFamilyAddAC grant, int kind) {
        click(grant, R.id.user_manager_family_add_ly_key_time);
        PermissionsUserAC types = next(grant, PermissionsUserAC.class);
        // The types screen's replies are handled before a kind is clicked.
        waitForReplies();
        click(types, kind);
        return types;
    }

    /** The schedule set, back on the grant screen, which shows its kind and grants it. */
    private static void granted(UserManagerFamilyAddAC grant, PermissionsUserAC types, android.app.Activity schedule, String kind) {
        returnResult(types, schedule);
        // The types screen must finish itself once it gets the schedule, passing the kind on to
        // the grant screen.
        assertTrue(types.isFinishing());
        comeBack(grant);
        assertEquals(kind, ((TextView) grant.findViewById(R.id.user_manager_family_add_tv_permissions)).getText().toString());
        click(grant, R.id.user_manager_family_add_bun_ok);
        // The grant is sent from the grant screen's OK button, and only the completion toast ends
        // the wait.
        waitFor("the grant", () -> "已完成权限分配".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The lock's user list (用户管理), and the row of the user that shows the text: the user's screen. */
    private static AmUserInformationAC user(LockInformationAC info, String days, String hours) {
        click(info, R.id.lock_information_more);
        UserManagerAC users = next(info, UserManagerAC.class);
        View list = users.findViewById(R.id.user_manager_recycler_view);
        // The list comes from the server, so both texts are waited for.
        waitFor("the member's hours", () -> shows(list, days) && shows(list, hours));
        // The row is found by its days text, and its show_item view is clicked to open the user.
        row(list, days).findViewById(R.id.show_item).performClick();
        AmUserInformationAC user = next(users, AmUserInformationAC.class);
        // The user screen's replies are handled so that the change screens open on loaded data.
        waitForReplies();
        return user;
    }

    private static PermissionsModifyAC modifyScreen(AmUserInformationAC user) {
        click(user, R.id.ll_set_permission);
        PermissionsModifyAC modify = next(user, PermissionsModifyAC.class);
        waitForReplies();
        return modify;
    }

    /** The changed schedule handed back to the user's screen (through the modify screen), and saved there. */
    private static void saved(AmUserInformationAC user, PermissionsModifyAC modify, android.app.Activity schedule) {
        // A schedule first updates the modify screen, whose own result then goes to the user
        // screen, where tv_ok saves the change.
        if (schedule != null) returnResult(modify, schedule);
        returnResult(user, modify);
        click(user, R.id.tv_ok);
        waitFor("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reset keeps this success toast from satisfying the next call's wait at once.
        ShadowToast.reset();
    }
}
