/*
 * Drives the enterprise batch-authorization screens end to end, through the app's activities and
 * the test server. The test builds an enterprise with two Wi‑Fi locks and two registered members,
 * then calls authorize twice to add two records. Each call goes from the list to the add screen,
 * the member picker, the lock picker and the key-time screen and back, and returnResult passes
 * each finished screen's result to its parent. The test then opens the first record, checks its
 * members, admin and locks, deletes it, and checks that the remaining record is the second one.
 */
package com.example.dell.xiaoyu.ui.Activity.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.PermissionsUserAC;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Batch authorization from the admin's enterprise detail: members and locks picked, records listed, read and deleted. */
@Config(qualifiers = "h1200dp") // the department list gets room for its rows
public class BatchAuthorizationListACTest extends AppTest {

    @Test
    public void theAdminAuthorizesMembersOnLocksInBatches() throws Exception {
        EnterpriseDetailAC detail = enterpriseDetail(newPhone());
        // The company code is read right after enterpriseDetail, from
        // BaseActivity.currentCompanyCode, so the locks and members go to the enterprise just
        // made.
        String company = BaseActivity.currentCompanyCode, zhang = newPhone(), li = newPhone();
        wifiLock(company, "前门");
        wifiLock(company, "后门");
        for (String[] member : new String[][]{{zhang, "张工"}, {li, "李工"}}) {
            register(member[0], "abc12345");
            // Each member is registered first and then added to the company under departmentId
            // "0", the department these tests treat as the root.
            post("enterprise/user/addMembers", "companyCode", company, "mobilePhone", member[0], "trueName", member[1], "departmentId", "0", "status", "0");
        }
        click(detail, R.id.tv_batch_authorization);
        BatchAuthorizationListAC list = next(detail, BatchAuthorizationListAC.class);
        authorize(list, new String[]{"张工", "李工"}, "前门", "后门");
        authorize(list, new String[]{"李工"}, "后门");
        RecyclerView rows = list.findViewById(R.id.batch_recyclerView);
        // Both counts must reach 2, because the adapter can already hold the records before the
        // rows are laid out, and getChildAt(0) below needs a laid-out row.
        waitFor("two records", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        BatchAuthorizationDetailAC record = next(list, BatchAuthorizationDetailAC.class);
        // The first row holds the first record added, so it lists both members, the enterprise
        // admin 王经理 as creator, and both locks.
        assertEquals("张工,李工", text(record, R.id.batch_detail_member));
        assertEquals("王经理", text(record, R.id.batch_detail_name));
        assertEquals("前门,后门", text(record, R.id.batch_detail_device));
        click(record, R.id.tv_delete_batch);
        answer(null, "确定");
        waitFor("the record deleted", record::isFinishing);
        returnResult(list, record);
        waitFor("one record left", () -> rows.getAdapter().getItemCount() == 1);
        rows.getChildAt(0).performClick();
        // The remaining row is the second record, which only held 后门.
        assertEquals("后门", text(next(list, BatchAuthorizationDetailAC.class), R.id.batch_detail_device));
    }

    /** Adds a record: the members picked in the company's department, the locks, no time limit. */
    private static void authorize(BatchAuthorizationListAC list, String[] members, String... locks) {
        click(list, R.id.iv_add);
        BatchAuthorizationAC add = next(list, BatchAuthorizationAC.class);
        // The members are chosen through SelectMustUserACTest.pick, and the screen it returns
        // hands them back to the add screen.
        returnResult(add, SelectMustUserACTest.pick(add, R.id.rl_user, members));
        click(add, R.id.ly_lock_num);
        UserNoLockAC picker = next(add, UserNoLockAC.class);
        RecyclerView devices = picker.findViewById(R.id.recyclerView);
        // Each lock is found by its name in the picker's list and tapped.
        for (String lock : locks) rowOf(devices, lock).performClick();
        click(picker, R.id.tv_ok);
        returnResult(add, picker);
        click(add, R.id.ly_key_time);
        click(next(add, PermissionsUserAC.class), R.id.re_unlimited);
        comeBack(add);
        // The add screen joins the chosen members with commas: {"李工"} reads "李工" and {"张工","李工"}
        // reads "张工,李工".
        assertEquals(String.join(",", members), text(add, R.id.tv_user_num));
        click(add, R.id.bun_ok);
        // Saving goes through the server, so the test waits for the add screen to close before
        // passing its result to the list.
        waitFor("the record added", add::isFinishing);
        returnResult(list, add);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
