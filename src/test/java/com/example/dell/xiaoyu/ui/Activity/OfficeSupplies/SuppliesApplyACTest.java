/*
 * Robolectric tests of supply applications between a member and the admin of one company, checked
 * against the test server. `join` adds a new account to the admin's company, and `memberList`
 * signs that member in and opens the member's supplies list. `applyScreen` ticks one supply and
 * opens the application form. `pending` signs the admin back in and opens the matching waiting
 * application through `master`, the admin's application screen. Each `login` switches the
 * signed-in user, so a member's application must come before `pending`, and `picker` works on the
 * `master` screen passed to it.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.admin;
import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.open;
import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.supply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A member applies for supplies, the admin approves or refuses, and either reads the application. */
@Config(qualifiers = "h1200dp")
public class SuppliesApplyACTest extends AppTest {

    @Test
    public void aMembersApplicationIsApprovedFromStock() throws Exception {
        String boss = newPhone(), member = newPhone();
        String place = admin(boss);
        supply(place, "A4纸", "num", "5");
        SuppliesApplyAC apply = applyScreen(place, member, "A4纸");
        // The reason chosen by rb2 appears on the admin's detail as 办公用品.
        click(apply, R.id.rb2);
        click(apply, R.id.btn_apply_post);
        waitFor("the application", apply::isFinishing);
        assertEquals("申领成功", ShadowToast.getTextOfLatestToast());
        // The admin signs in again, replacing the member, before reviewing.
        SuppliesApplyDetail detail = pending(place, boss, "A4纸");
        assertEquals("用途:办公用品", text(detail, R.id.apply_detail_todo));
        // The applicant shows under the name `join` gave.
        assertEquals("小张", text(detail, R.id.apply_detail_name));
        click(detail, R.id.btn_apply_agree);
        waitFor("the approval", detail::isFinishing);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        // Approval takes the applied amount from stock: `supply` made 5, one was applied for, so 4
        // remain.
        assertTrue(post("enterprise/placeItem/findItemsByKeyword", "placeCode", place, "keyword", "A4纸").contains("\"num\":4"));
    }

    @Test
    public void anApplicationNeedsAReasonAndEnoughStock() throws Exception {
        String place = admin(newPhone());
        supply(place, "墨盒", "num", "1");
        SuppliesApplyAC apply = applyScreen(place, newPhone(), "墨盒");
        // With no reason chosen, the form refuses with the reason-length toast.
        click(apply, R.id.btn_apply_post);
        assertEquals("用途文字长度1-50字", ShadowToast.getTextOfLatestToast());
        click(apply, R.id.rb1);
        View rows = apply.findViewById(R.id.selects_recyclerView);
        // Raising the row's count from 1 to 2 goes past the stock of 1 made by `supply`.
        rows.findViewById(R.id.tv_item_search_num_add).performClick();
        click(apply, R.id.btn_apply_post);
        waitForReplies();
        assertEquals("部分物品库存不足", ShadowToast.getTextOfLatestToast());
        // The server's refusal marks the row itself as short of stock.
        assertTrue(shows(rows, "库存不足"));
        // the admin deletes it meanwhile
        post("enterprise/placeItem/delByIds", "ids", new org.json.JSONObject(post("enterprise/placeItem/findItemsByKeyword", "placeCode", place,
                "keyword", "墨盒")).getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("id"));
        // Resubmitting after the deletion reports the supply as missing, marks the row, and keeps
        // the form open.
        click(apply, R.id.btn_apply_post);
        waitForReplies();
        assertEquals("部分物品不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(rows, "物品不存在"));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void anApprovalBeyondTheStockIsRefusedByTheServer() throws Exception {
        String boss = newPhone();
        String place = admin(boss);
        supply(place, "电池");
        SuppliesApplyAC apply = applyScreen(place, newPhone(), "电池");
        click(apply, R.id.rb1);
        click(apply, R.id.btn_apply_post);
        waitFor("the application", apply::isFinishing);
        SuppliesApplyDetail detail = pending(place, boss, "电池");
        String id = new org.json.JSONObject(post("enterprise/placeItem/findItemsByKeyword", "placeCode", place, "keyword", "电池"))
                .getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("id");
        // The application was made while stock was 2; setting stock to 0 on the server before
        // approval makes the server refuse it and the detail stay open.
        post("enterprise/placeItem/updateItemNum", "itemId", id, "newNum", "0");
        click(detail, R.id.btn_apply_agree);
        waitForReplies();
        assertEquals("库存不足，无法通过", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aRefusalIsShownWithItsReason() throws Exception {
        String boss = newPhone(), member = newPhone();
        String place = admin(boss);
        supply(place, "U盘");
        SuppliesApplyAC apply = applyScreen(place, member, "U盘");
        click(apply, R.id.rb3);
        click(apply, R.id.btn_apply_post);
        waitFor("the application", apply::isFinishing);
        SuppliesApplyDetail detail = pending(place, boss, "U盘");
        // A remark longer than the 50 allowed is refused locally, before any request.
        type(detail, R.id.ed_apply_detail_remark, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        click(detail, R.id.btn_apply_reject);
        assertEquals("备注文字长度1-50字", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.ed_apply_detail_remark, "下月再领");
        click(detail, R.id.btn_apply_reject);
        waitFor("the refusal", detail::isFinishing);
        // the member finds it among the records
        OfficeSuppliesListActivity list = memberList(member);
        click(list, R.id.suppliesList_apply);
        SuppliesApplyAC mine = next(list, SuppliesApplyAC.class);
        waitForReplies();
        ((TabLayout) mine.findViewById(R.id.supplies_apply_tab_layout)).getTabAt(2).select();
        clickRow(mine.findViewById(R.id.re_apply_list), "物品1：U盘", false);
        SuppliesApplyDetail record = next(mine, SuppliesApplyDetail.class);
        waitForReplies();
        assertTrue(record.findViewById(R.id.apply_detail_reject).isShown());
        assertEquals("备注：下月再领", text(record, R.id.apply_detail_remark));
        assertEquals("王经理", text(record, R.id.apply_detail_name2));
        // The admin's approval controls stay hidden for the member.
        assertFalse(record.findViewById(R.id.apply_master_rl).isShown());
    }

    @Test
    public void aSearchedSupplyJoinsTheChoice() throws Exception {
        String place = admin(newPhone());
        supply(place, "订书钉");
        OfficeSuppliesListActivity list = memberList(join(place, newPhone()));
        click(list, R.id.suppliesList_search);
        ApplySearchAC search = next(list, ApplySearchAC.class);
        ((SearchView) search.findViewById(R.id.apply_search_searchView)).setQuery("订书", true);
        waitForReplies();
        clickRow(search.findViewById(R.id.apply_search_recyclerView), "订书钉", false);
        click(search, R.id.apply_search_back);
        returnResult(list, search);
        // The one searched supply makes the chosen count read 已选1件.
        assertEquals("已选1件", text(list, R.id.suppliesList_apply_num));
    }

    @Test
    public void aSearchFromAnEmptyListComesBack() throws Exception {
        OfficeSuppliesListActivity list = memberList(join(admin(newPhone()), newPhone()));
        click(list, R.id.suppliesList_search);
        ApplySearchAC search = next(list, ApplySearchAC.class);
        click(search, R.id.apply_search_back);
        returnResult(list, search);
        // Nothing was chosen before or during the search, so the chosen count stays hidden.
        assertFalse(list.findViewById(R.id.suppliesList_apply_num).isShown());
    }

    @Test
    public void theAdminAppliesForHimselfThroughThePicker() throws Exception {
        String place = admin(newPhone());
        supply(place, "剪刀");
        SuppliesApplyMasterAC master = master(place);
        // The admin picks supplies on the same list screen that members apply from.
        OfficeSuppliesListActivity picker = picker(master);
        clickRow(picker.findViewById(R.id.suppliesList_recycler_view), "剪刀", false);
        click(picker, R.id.suppliesList_apply);
        // The picker's result fills the admin's form with one supply.
        returnResult(master, picker);
        assertEquals("已选1件物品", text(master, R.id.apply_master_num));
        click(master, R.id.rb1);
        click(master, R.id.btn_apply_post);
        waitFor("the application", master::isFinishing);
        assertEquals("申领成功", ShadowToast.getTextOfLatestToast());
        // The admin's own application list must contain 日常消耗品, the reason the test expects for
        // rb1.
        assertTrue(post("enterprise/itemApplyRecord/applyList", "placeCode", place, "userId", BaseActivity.userId).contains("日常消耗品"));
    }

    @Test
    public void leavingThePickerKeepsTheTickedSupplies() throws Exception {
        String place = admin(newPhone());
        supply(place, "剪刀");
        supply(place, "胶水");
        SuppliesApplyMasterAC master = master(place);
        OfficeSuppliesListActivity picker = picker(master);
        clickRow(picker.findViewById(R.id.suppliesList_recycler_view), "剪刀", false);
        clickRow(picker.findViewById(R.id.suppliesList_recycler_view), "胶水", false);
        click(picker, R.id.suppliesList_apply);
        returnResult(master, picker);
        // Clicking 剪刀 in the form's chosen list drops it. The picker then opens with only 胶水
        // ticked, leaving it by back keeps that choice, and only 胶水 is applied for.
        clickRow(master.findViewById(R.id.selects_recyclerView), "剪刀", false);
        OfficeSuppliesListActivity again = picker(master);
        click(again, R.id.suppliesList_back);
        returnResult(master, again);
        click(master, R.id.rb1);
        click(master, R.id.btn_apply_post);
        waitFor("the application", master::isFinishing);
        assertEquals("申领成功", ShadowToast.getTextOfLatestToast());
        String applied = post("enterprise/itemApplyRecord/applyList", "placeCode", place, "userId", BaseActivity.userId);
        assertTrue(applied.contains("胶水"));
        assertFalse(applied.contains("剪刀"));
    }

    /** A new account made a member of the company by its admin. */
    private static String join(String place, String phone) throws Exception {
        register(phone, "abc12345");
        // The member gets the name 小张, which the admin's detail shows later.
        post("enterprise/user/addMembers", "companyCode", place, "mobilePhone", phone, "trueName", "小张", "departmentId", "", "status", "0");
        return phone;
    }

    /** A member's supply list, opened from the home page's supplies tile. */
    private static OfficeSuppliesListActivity memberList(String phone) {
        // Signs the member in, replacing whoever was signed in before.
        HomeFragmentAC home = login(phone, "abc12345");
        waitForReplies();
        click(home, R.id.ly_article);
        OfficeSuppliesListActivity list = next(home, OfficeSuppliesListActivity.class);
        waitForReplies();
        // The title confirms that a member, not an admin, gets the application list from the same
        // home tile.
        assertEquals("物品领用", text(list, R.id.supplies_title));
        return list;
    }

    /** A new member picks the supply and opens the application form. */
    private static SuppliesApplyAC applyScreen(String place, String phone, String supply) throws Exception {
        OfficeSuppliesListActivity list = memberList(join(place, phone));
        clickRow(list.findViewById(R.id.suppliesList_recycler_view), supply, false);
        // The count confirms the row click ticked the supply before applying.
        assertEquals("已选1件", text(list, R.id.suppliesList_apply_num));
        click(list, R.id.suppliesList_apply);
        SuppliesApplyAC apply = next(list, SuppliesApplyAC.class);
        waitForReplies();
        return apply;
    }

    /** The admin signs in again and opens the first application waiting for approval. */
    private static SuppliesApplyDetail pending(String place, String boss, String supply) {
        // The admin signs in with the same password `admin` registered.
        login(boss, "abc12345");
        waitForReplies();
        SuppliesApplyMasterAC master = master(place);
        ((TabLayout) master.findViewById(R.id.supplies_apply_tab_layout)).getTabAt(1).select();
        clickRow(master.findViewById(R.id.re_approve), "物品1：" + supply, false);
        SuppliesApplyDetail detail = next(master, SuppliesApplyDetail.class);
        waitForReplies();
        return detail;
    }

    /** The admin's application screen, opened from the place's supplies screen. */
    private static SuppliesApplyMasterAC master(String place) {
        // The admin reaches applications from the supplies screen opened by company code, not from
        // home.
        OfficeSuppliesActivity supplies = open(place);
        click(supplies, R.id.supplies_apply);
        SuppliesApplyMasterAC master = next(supplies, SuppliesApplyMasterAC.class);
        waitForReplies();
        return master;
    }

    /** The supply picker that the application screen's add button opens. */
    private static OfficeSuppliesListActivity picker(SuppliesApplyMasterAC master) {
        // The add button opens the list screen as a picker whose result returns to this form.
        click(master, R.id.apply_master_add);
        OfficeSuppliesListActivity picker = next(master, OfficeSuppliesListActivity.class);
        waitForReplies();
        return picker;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
