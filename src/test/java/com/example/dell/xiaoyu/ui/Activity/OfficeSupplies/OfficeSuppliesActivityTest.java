/*
 * Robolectric tests of an enterprise admin's supplies list and add screen, plus the helpers
 * `admin`, `open` and `supply` that the other supplies tests import. `admin` sets up a fresh
 * account and company on the test server and signs in. `open` starts the list for that company's
 * code, and `supply` adds rows straight through the server so a test can skip the add screen.
 * `supply` records BaseActivity.userId as the adder, so it must follow the sign-in done by
 * `admin`. The h1200dp qualifier gives every test a tall screen.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An enterprise admin's supplies: the list (tabs, delete) and adding a supply. */
@Config(qualifiers = "h1200dp")
public class OfficeSuppliesActivityTest extends AppTest {

    @Test
    public void anAddedSupplyIsListed() throws Exception {
        String phone = newPhone();
        admin(phone);
        // `admin` already signed in; signing in again here yields the home screen, whose supplies
        // tile opens the list.
        HomeFragmentAC home = login(phone, "abc12345");
        waitForReplies();
        click(home, R.id.ly_article);
        OfficeSuppliesActivity list = next(home, OfficeSuppliesActivity.class);
        waitForReplies();
        // A new company has no supplies, so the empty view shows.
        assertTrue(list.findViewById(R.id.ly_null_supplies).isShown());
        click(list, R.id.supplies_list_add);
        OfficeSuppliesAddAC add = next(list, OfficeSuppliesAddAC.class);
        type(add, R.id.ed_supplies_add, "签字笔");
        // Raises the count from its default before saving.
        click(add, R.id.tv_supplies_num_add);
        click(add, R.id.supplies_add_post);
        waitFor("saving", add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The add screen's result goes back to the list, which reloads and then shows the new
        // supply.
        returnResult(list, add);
        waitForReplies();
        assertTrue(shows(list.findViewById(R.id.supplies_list_recycler_view), "签字笔"));
    }

    @Test
    public void theAddScreenChecksItsFields() throws Exception {
        OfficeSuppliesActivity list = open(admin(newPhone()));
        click(list, R.id.supplies_list_add);
        OfficeSuppliesAddAC add = next(list, OfficeSuppliesAddAC.class);
        // Spaces alone are refused as a name.
        type(add, R.id.ed_supplies_add, "  ");
        click(add, R.id.supplies_add_post);
        assertEquals("物品名称不能为空格字符", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_supplies_add, "胶水");
        // Lowering the count out of range is caught only when saving, with the
        // one-to-one-hundred-million range toast.
        click(add, R.id.tv_supplies_num_minus);
        click(add, R.id.supplies_add_post);
        assertEquals("数量为1到1亿", ShadowToast.getTextOfLatestToast());
        // Tapping the count opens an input dialog: 0x is refused with the same range toast, and 5
        // is accepted.
        click(add, R.id.tv_supplies_num);
        answer("0x", "确定");
        assertEquals("数量为1到1亿", ShadowToast.getTextOfLatestToast());
        answer("5", "确定");
        // With the stock warning on, a warning count is required; with the expiry reminder on, a
        // date is required; the screen stays open throughout.
        click(add, R.id.sw_supplies_warn);
        click(add, R.id.supplies_add_post);
        assertEquals("请输入预警数量", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_supplies_warn_num, "2");
        click(add, R.id.sw_supplies_over_warn);
        click(add, R.id.supplies_add_post);
        assertEquals("请选择过期提醒日期", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theReminderTabKeepsWatchedSuppliesAndDeletingNeedsAChoice() throws Exception {
        String place = admin(newPhone());
        supply(place, "订书机");
        // Only this supply sets numWarnStatus and numWarn, so it alone belongs on the reminder
        // tab.
        supply(place, "墨盒", "numWarnStatus", "1", "numWarn", "5");
        OfficeSuppliesActivity list = open(place);
        View rows = list.findViewById(R.id.supplies_list_recycler_view);
        ((TabLayout) list.findViewById(R.id.supplies_tab_layout)).getTabAt(2).select();
        waitForReplies();
        assertTrue(shows(rows, "墨盒"));
        assertFalse(shows(rows, "订书机"));
        ((TabLayout) list.findViewById(R.id.supplies_tab_layout)).getTabAt(0).select();
        // Clicking a row with true enters selection mode, shown by the cancel view; clicking it
        // again with false unticks it, so the delete then has nothing chosen.
        clickRow(rows, "订书机", true);
        assertTrue(list.findViewById(R.id.tv_supplies_cancel).isShown());
        clickRow(rows, "订书机", false);
        click(list, R.id.tv_supplies_delete);
        assertEquals("请选择删除的内容", ShadowToast.getTextOfLatestToast());
        // Only the ticked row is deleted after confirming, and selection mode ends with the
        // delete.
        clickRow(rows, "墨盒", false);
        click(list, R.id.tv_supplies_delete);
        answer(null, "确定");
        waitForReplies();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(rows, "订书机"));
        assertFalse(shows(rows, "墨盒"));
        assertFalse(list.findViewById(R.id.tv_supplies_cancel).isShown());
    }

    @Test
    public void signedInElsewhereTheListSaysSo() throws Exception {
        String phone = newPhone();
        String place = admin(phone);
        // Signing the same phone in with a different loginToken makes the account signed in
        // elsewhere, so the list opened afterwards shows that notice in a dialog.
        post("appdata/user/getUserLogin", "mobilePhone", phone, "loginToken", "another-phone",
                "password", com.example.dell.xiaoyu.tools.AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB"));
        open(place);
        waitFor("the notice", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().startsWith("您的账号于"));
    }

    /** Registers a phone, makes it the admin of a new company and signs in; the company's code. */
    static String admin(String phone) throws Exception {
        // Every account made here uses the password abc12345, which the later `login` calls rely
        // on.
        register(phone, "abc12345");
        // The company is created before `admin`'s sign-in, so the signed-in user is already its
        // admin.
        String place = company(phone);
        login(phone, "abc12345");
        waitForReplies();
        return place;
    }

    /** The admin's supplies screen, as the home page's supplies tile opens it. */
    static OfficeSuppliesActivity open(String place) {
        // The list reads the company code from the code extra; hasNewApprove is passed as false.
        OfficeSuppliesActivity list = start(OfficeSuppliesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OfficeSuppliesActivity.class).putExtra("code", place).putExtra("hasNewApprove", false));
        // Waits for the first load so callers can read rows at once.
        waitForReplies();
        return list;
    }

    /** A supply (2 of them unless params say otherwise) added by the signed-in user as the add screen does. */
    static void supply(String place, String name, String... params) throws Exception {
        // The eight fixed entries are name-value pairs, and params follow them. For example,
        // supply(place, "墨盒", "num", "1") sends num twice, 2 then 1, and tests that do this expect
        // the later value to count.
        String[] all = new String[8 + params.length];
        // The adder is whoever is signed in, so this must follow a sign-in.
        System.arraycopy(new String[]{"placeCode", place, "name", name, "num", "2", "adder", BaseActivity.userId}, 0, all, 0, 8);
        System.arraycopy(params, 0, all, 8, params.length);
        post("enterprise/placeItem/addNewItem", all);
    }
}
