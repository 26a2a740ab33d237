package com.example.dell.xiaoyu.ui.Activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lock.BleLock;

/** Job 22: multi-person unlocking of a family lock: picking the members who must be present. */
public class SelectFamilyUserACTest extends AppTest {

    @Test
    public void twoMembersAreMadeRequired() throws Exception {
        String owner = newPhone();
        String[] members = {newPhone(), newPhone(), newPhone()};
        register(owner, "abc12345");
        for (String m : members) register(m, "abc12345");
        login(owner, "abc12345");
        String place = family("老宅");
        BleLock lock = bindLock("C8:47:8C:00:22:01", place, "0");
        String[] names = {"老大", "老二", "老三"};
        for (int i = 0; i < 3; i++) {
            post("enterprise/userFamily/saveUserUsersFamily", "familyCode", place, "phone", members[i], "trueName", names[i], "status", "0");
            post("appdata/user/allocationPermissionsUsers", "deviceCode", "c8:47:8c:00:22:01", "mobilePhone", members[i],
                    "grantorId", BaseActivity.userId, "userType", "1", "withGrants", "0");
        }
        LockInformationAC info = openLock(lock);
        click(info, R.id.multi_mode_setting);
        SelectFamilyUserAC select = next(info, SelectFamilyUserAC.class);
        View list = select.findViewById(R.id.user_family_select_recyclerView);
        pick(list, "老大");
        pick(list, "老二");
        assertEquals("已选择：2个成员", ((TextView) select.findViewById(R.id.user_family_select_num)).getText().toString());
        click(select, R.id.btn_user_family_select_ok);
        waitFor("the lock set", select::isFinishing);
        System.out.println("XX " + ShadowToast.getTextOfLatestToast() + " " + lock.heard);
        System.out.println("XX " + post("enterprise/device/multiUsersForBle", "deviceCode", "c8:47:8c:00:22:01"));
    }

    /** Scrolls the list (as the user does) until a row shows the text, and taps it. */
    static void pick(View list, String text) {
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) list;
        waitFor(text, () -> {
            for (int i = 0; !shows(rows, text) && rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
                rows.scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                StringBuilder b = new StringBuilder();
                for (int k = 0; k < rows.getChildCount(); k++) b.append(((TextView) rows.getChildAt(k).findViewById(R.id.tv_user_select_name)).getText()).append(rows.getChildAt(k).getTop()).append(",");
                System.out.println("XX at " + i + ": " + b);
            }
            return shows(rows, text);
        });
        clickRow(rows, text, false);
    }
}
