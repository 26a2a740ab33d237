/*
 * Drives the multi-person unlocking picker through a successful setup, its limits, a lock deleted
 * mid-setup, and its review and search screens. Each test starts from picker(), which registers an
 * owner and three members, binds a lock to a new family, grants each member the lock and opens the
 * picker from the lock's information screen. The tests then tap rows by member name, press confirm
 * and check the count label, the toasts and the server's multiUsersForBle list. Some server state
 * is changed with post() between taps, so the order of post and click calls is part of each case.
 */
package com.example.dell.xiaoyu.ui.Activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** Multi-person unlocking of a family lock: picking the members who must be present, at the server and the lock. */
public class SelectFamilyUserACTest extends AppTest {

    @Test
    public void twoMembersAreMadeRequired() throws Exception {
        // The address is given in upper case, and picker() grants permissions with
        // address.toLowerCase(), so server queries in these tests use the lower-case device code.
        SelectFamilyUserAC select = picker("C8:47:8C:00:22:01", newPhone());
        RecyclerView list = select.findViewById(R.id.user_family_select_recyclerView);
        rowOf(list, "老大").performClick();
        rowOf(list, "老二").performClick();
        assertEquals("已选择：2个成员", ((TextView) select.findViewById(R.id.user_family_select_num)).getText().toString());
        click(select, R.id.btn_user_family_select_ok);
        // Confirming talks to the lock and the server before the picker finishes, so the test
        // waits on isFinishing before reading the toast.
        waitFor("the lock set", select::isFinishing);
        close(select);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // Reads the server's list of the lock's users. Entries with unlock_required equal to 1
        // must be present, so joining their names in server order gives 老大老二 for the two picks.
        JSONArray users = new JSONObject(post("enterprise/device/multiUsersForBle", "deviceCode", "c8:47:8c:00:22:01"))
                .getJSONObject("data").getJSONArray("code");
        StringBuilder required = new StringBuilder();
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getInt("unlock_required") == 1) required.append(users.getJSONObject(i).getString("department_true_name"));
        }
        assertEquals("老大老二", required.toString());
    }

    @Test
    public void twoOrThreeMembersMayBePicked() throws Exception {
        String owner = newPhone();
        SelectFamilyUserAC select = picker("C8:47:8C:00:22:02", owner);
        RecyclerView list = select.findViewById(R.id.user_family_select_recyclerView);
        rowOf(list, "老大").performClick();
        click(select, R.id.btn_user_family_select_ok);
        // A single pick is below the lower bound of two, so confirming is refused with this toast
        // and the picker stays open for more taps.
        assertEquals("开锁人数为2-3人", ShadowToast.getTextOfLatestToast());
        rowOf(list, "老二").performClick();
        rowOf(list, "老三").performClick();
        // This fourth tap, on the owner's own row, goes past the upper bound of three. The count
        // stays at three, as the next assertion checks.
        rowOf(list, owner).performClick();
        assertEquals("已达开锁人数上限", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择：3个成员", ((TextView) select.findViewById(R.id.user_family_select_num)).getText().toString());
    }

    @Test
    public void aLockDeletedMeanwhileEndsTheSetupWithTheServersMessage() throws Exception {
        // BleLock.record(1, 1) is passed through to picker(), which adds each extra record to
        // lock.records before the lock's screen opens.
        SelectFamilyUserAC select = picker("C8:47:8C:00:22:04", newPhone(), BleLock.record(1, 1));
        RecyclerView list = select.findViewById(R.id.user_family_select_recyclerView);
        rowOf(list, "老大").performClick();
        rowOf(list, "老二").performClick();
        // The lock is removed on the server after the picks but before confirming, so the confirm
        // request names a device the server no longer has.
        post("appdata/user/removeEquipmentForBle", "deviceCode", "c8:47:8c:00:22:04", "userId", BaseActivity.userId);
        click(select, R.id.btn_user_family_select_ok);
        waitFor("the refusal", () -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Once the refusal toast is shown, the latest dialog is expected to be closed rather than
        // left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePickedAreReviewedAndSearched() throws Exception {
        SelectFamilyUserAC select = picker("C8:47:8C:00:22:03", newPhone());
        RecyclerView list = select.findViewById(R.id.user_family_select_recyclerView);
        rowOf(list, "老大").performClick();
        rowOf(list, "老二").performClick();
        // Tapping the second count label opens FamilyUserSelectDetailAC with the picked members.
        click(select, R.id.user_family_select_num2);
        FamilyUserSelectDetailAC picked = next(select, FamilyUserSelectDetailAC.class);
        assertEquals("已选2人", ((TextView) picked.findViewById(R.id.user_department_select_detail_title)).getText().toString());
        rowOf(picked.findViewById(R.id.user_department_select_detail_recyclerView), "老大").findViewById(R.id.img_user_select_detail_remove).performClick();
        // Removing a row asks for confirmation, and answer presses 确定 on that dialog.
        answer(null, "确定");
        assertEquals("已选1人", ((TextView) picked.findViewById(R.id.user_department_select_detail_title)).getText().toString());
        click(picked, R.id.user_department_select_detail_back);
        // Hands the review screen's result back to the picker, after which the picker's count
        // reflects the removal: 2 picks minus 1 gives 已选择：1个成员.
        returnResult(select, picked);
        assertEquals("已选择：1个成员", ((TextView) select.findViewById(R.id.user_family_select_num)).getText().toString());
        SearchView search = select.findViewById(R.id.user_family_select_searchView);
        search.setQuery("老三", true);
        // The query 老三 matches one member, so the adapter holds exactly one row.
        assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());
        search.setQuery("没有这个人", true);
        // A query that matches no one shows the no-result view, and that view repeats the query
        // text.
        assertTrue(select.findViewById(R.id.family_search_no_result_tv).isShown());
        assertEquals("没有这个人", ((TextView) select.findViewById(R.id.family_search_no_result_key)).getText().toString());
    }

    /** The owner (a new user of the phone, signed in) of a family lock with three members 老大, 老二, 老三 who may open it: the lock's multi-person picker. */
    public static SelectFamilyUserAC picker(String address, String owner, byte[]... records) throws Exception {
        // Three new phone numbers for the members, paired by index with the three names.
        String[] members = {newPhone(), newPhone(), newPhone()}, names = {"老大", "老二", "老三"};
        register(owner, "abc12345");
        for (String m : members) register(m, "abc12345");
        login(owner, "abc12345");
        // The returned place code serves both as the lock's place and as familyCode when adding
        // members.
        String place = family("老宅");
        BleLock lock = bindLock(address, place, "0");
        for (int i = 0; i < 3; i++) {
            // Each member first joins the family and is then granted the lock by the signed-in
            // owner, whose id is BaseActivity.userId after the login above.
            post("enterprise/userFamily/saveUserUsersFamily", "familyCode", place, "phone", members[i], "trueName", names[i], "status", "0");
            post("appdata/user/allocationPermissionsUsers", "deviceCode", address.toLowerCase(), "mobilePhone", members[i],
                    "grantorId", BaseActivity.userId, "userType", "1", "withGrants", "0");
        }
        // Any extra records are added to the BleLock before the lock's screen is opened.
        for (byte[] record : records) lock.records.add(record);
        // The picker is reached as a user reaches it: through the lock's information screen and
        // then its multi-mode setting.
        LockInformationAC info = openLock(lock);
        click(info, R.id.multi_mode_setting);
        return next(info, SelectFamilyUserAC.class);
    }
}
