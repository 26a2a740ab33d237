/*
 * Robolectric tests of the item list's side screens. They add item types through the list menu and
 * check them on the type tab, and add, pick, rename and delete storage locations from the add
 * screen. They also search items by name or by the count-warning filter, and switch the item
 * storing permission. Each test starts from cabinet in ArticleListACTest, walks screens with next
 * and returnResult, and checks toasts, views or server data read back with post. menu taps the
 * list's menu and then an entry in its popup, and cabinetAgain reopens the list with the intent it
 * was started with.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import static com.example.dell.xiaoyu.ui.Activity.article.ArticleListACTest.cabinet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A cabinet's item types and locations, searching its items, and the storing permission. */
@Config(qualifiers = "h1200dp")
public class ArticleTypeACTest extends AppTest {

    @Test
    public void anAddedTypeIsOfferedOnTheTypeTab() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:42:01");
        menu(list, R.id.type_set);
        ArticleTypeAC types = next(list, ArticleTypeAC.class);
        waitForReplies();
        click(types, R.id.article_type_add);
        // A name of one space is refused, and the dialog is then answered again with a valid name.
        answer(" ", "确定");
        assertEquals("分类名称不能为空", ShadowToast.getTextOfLatestToast());
        answer("证件", "确定");
        waitForReplies();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        click(types, R.id.article_type_back);
        returnResult(list, types);
        ((TabLayout) list.findViewById(R.id.article_tab_layout)).getTabAt(1).select();
        waitForReplies();
        assertTrue(shows(list.findViewById(R.id.re_article_type), "证件"));
    }

    @Test
    public void locationsAreAddedPickedRenamedAndDeleted() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:42:02");
        click(list, R.id.article_list_add);
        ArticleAddAC add = next(list, ArticleAddAC.class);
        click(add, R.id.tv_article_loc_ll);
        ArticleLocAC rooms = next(add, ArticleLocAC.class);
        waitForReplies();
        View rows = rooms.findViewById(R.id.article_loc_recycler_view);
        click(rooms, R.id.article_loc_add);
        // This name has 21 characters, one over the limit of 20, so it must be refused.
        answer("一二三四五六七八九十一二三四五六七八九十一", "确定");
        assertEquals("位置名称不能超过20个字符", ShadowToast.getTextOfLatestToast());
        answer("书房", "确定");
        waitForReplies();
        // Picking a row returns the location to the add screen, which must show it.
        clickRow(rows, "书房", false);
        returnResult(add, rooms);
        assertEquals("书房", ((TextView) add.findViewById(R.id.tv_article_loc)).getText().toString());
        click(add, R.id.tv_article_loc_ll);
        rooms = next(add, ArticleLocAC.class);
        waitForReplies();
        rows = rooms.findViewById(R.id.article_loc_recycler_view);
        // In update mode a tapped row opens the rename dialog instead of picking the location.
        click(rooms, R.id.article_loc_update);
        clickRow(rows, "书房", false);
        answer("卧室", "确定");
        waitForReplies();
        assertTrue(shows(rows, "卧室"));
        clickRow(rows, "卧室", true);
        click(rooms, R.id.article_loc_delete);
        answer(null, "确定");
        waitForReplies();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the delete the lock must have no locations left on the server.
        assertTrue(post("appdata/deviceStorageItems/findItemLocationByDeviceCode", "deviceCode", "AA:BB:CC:00:42:02").contains("\"data\":[]"));
    }

    @Test
    public void theSearchMatchesNamesAndWarnings() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:42:03", "面包");
        // The milk is added on the server with count 1 and a count warning at 2 after the list has
        // loaded, so the list is closed and reopened to include it.
        post("appdata/deviceStorageItems/add2", "userId", BaseActivity.userId, "deviceCode", "aa:bb:cc:00:42:03", "content", "牛奶",
                "num", "1", "num_warn_status", "1", "num_warn", "2");
        click(list, R.id.article_list_back);
        list = cabinetAgain(list);
        click(list, R.id.article_list_search);
        ArticleSearchAC search = next(list, ArticleSearchAC.class);
        View rows = search.findViewById(R.id.article_search_recyclerView);
        ((SearchView) search.findViewById(R.id.article_list_searchView)).setQuery("面", true);
        // Only the main looper is idled after the query, so the filter must give its rows without
        // waiting for a server reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(rows, "面包"));
        assertFalse(shows(rows, "牛奶"));
        ((SearchView) search.findViewById(R.id.article_list_searchView)).setQuery("咖啡", true);
        assertTrue(search.findViewById(R.id.article_search_null_fa).isShown());
        ((SearchView) search.findViewById(R.id.article_list_searchView)).setQuery("", false);
        ((CheckBox) search.findViewById(R.id.search_rb_num)).setChecked(true);
        clickRow(rows, "牛奶", false);
        next(search, ArticleDetailAC.class);
    }

    @Test
    public void theOwnerSwitchesTheStoringPermission() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:42:04");
        menu(list, R.id.permission_set);
        ArticlePermissonAC permission = next(list, ArticlePermissonAC.class);
        Switch sw = permission.findViewById(R.id.sw_permission);
        // A new cabinet starts with the storing permission off.
        assertFalse(sw.isChecked());
        // Turning the switch on sends the change at once, with no save button.
        sw.setChecked(true);
        waitForReplies();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The grantor record read back for this user and lock must now carry item_store_permission
        // 1.
        assertTrue(post("appdata/user/listDeviceEquipmentGrantor", "deviceCode", "AA:BB:CC:00:42:04", "userId", BaseActivity.userId)
                .contains("\"item_store_permission\":1"));
    }

    /** Taps an entry of the list's menu. */
    private static void menu(ArticleListAC list, int entry) {
        click(list, R.id.article_list_menu);
        // The menu opens as a popup window, so the entry is looked up in the latest popup's
        // content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** The items screen opened again with the intent the lock screen sent. */
    private static ArticleListAC cabinetAgain(ArticleListAC closed) {
        // The closed list's intent still holds the lock's extras, so the new list loads the same
        // cabinet.
        ArticleListAC list = start(ArticleListAC.class, closed.getIntent());
        waitForReplies();
        return list;
    }
}
