/*
 * Robolectric tests of one supply's detail screen, reached through `detail` from the admin's list,
 * and of the screens it leads to: the type picker, the location picker and the menu's record list.
 * Each test builds on `admin`, `open` and `supply` from OfficeSuppliesActivityTest. Several also
 * change the server directly with `post`: to create a room or type, or to delete a supply while
 * its screen is open. The server's findItemsByKeyword listing then checks what the screens saved.
 * Results travel by `returnResult` from each picker to the detail and from the detail to the list,
 * which reloads.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.admin;
import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.open;
import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.supply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A place's supplies: detail, edit (with its type and location), count, delete, types, the record list. */
@Config(qualifiers = "h1200dp")
public class OfficeSuppliesDetailACTest extends AppTest {

    @Test
    public void aSupplyRenamedByItsBarcodeShowsItsNewNameTypeAndLocation() throws Exception {
        String place = admin(newPhone());
        supply(place, "订书机");
        // A room created on the server gives the location picker an entry to choose.
        post("enterprise/userLocation/createRoom", "companyCode", place, "locationName", "会议室", "userId", BaseActivity.userId);
        OfficeSuppliesActivity list = open(place);
        View rows = list.findViewById(R.id.supplies_list_recycler_view);
        OfficeSuppliesDetailAC detail = detail(list, "订书机");
        click(detail, R.id.tv_supplies_detail_edit);
        // The scan replaces the typed name with 中性笔, the name the test server gives this barcode.
        scanBarcode(detail, R.id.iv_supplies_edit_pic, "6903456789014");
        assertEquals("中性笔", text(detail, R.id.ed_supplies_edit));
        click(detail, R.id.tv_edit_type);
        SuppliesTypeAC types = next(detail, SuppliesTypeAC.class);
        waitForReplies();
        // A type is added through the picker's own add dialog and then chosen.
        click(types, R.id.article_type_add);
        answer("文具", "确定");
        waitForReplies();
        clickRow(types.findViewById(R.id.article_type_recycler_view), "文具", false);
        // The picker's result carries the chosen type back to the edit form; the location comes
        // back the same way below.
        returnResult(detail, types);
        click(detail, R.id.tv_edit_loc);
        SuppliesLocAc rooms = next(detail, SuppliesLocAc.class);
        waitForReplies();
        clickRow(rooms.findViewById(R.id.article_loc_recycler_view), "会议室", false);
        returnResult(detail, rooms);
        // Saving updates the detail's labels in place, before anything returns to the list.
        click(detail, R.id.btn_edit_post);
        waitForReplies();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("中性笔", text(detail, R.id.supplies_detail_txt));
        assertEquals("分类：文具", text(detail, R.id.supplies_detail_type));
        assertEquals("位置：会议室", text(detail, R.id.supplies_detail_location));
        click(detail, R.id.supplies_detail_back);
        // The detail's result makes the list reload, so the new name replaces the old one.
        returnResult(list, detail);
        waitForReplies();
        assertTrue(shows(rows, "中性笔"));
        assertFalse(shows(rows, "订书机"));
    }

    @Test
    public void theCountChangesAtOnceAndADeletedSupplyLeavesTheList() throws Exception {
        String place = admin(newPhone());
        supply(place, "便签");
        OfficeSuppliesActivity list = open(place);
        OfficeSuppliesDetailAC detail = detail(list, "便签");
        // Each tap is sent to the server at once: the supply starts at 2, and one tap gives 3 both
        // on screen and in the server's record, with no separate save.
        click(detail, R.id.tv_supplies_detail_num_add);
        waitForReplies();
        assertEquals("3", text(detail, R.id.tv_supplies_num_detail));
        // The server's JSON reply is matched as plain text.
        assertTrue(post("enterprise/placeItem/findItemsByKeyword", "placeCode", place, "keyword", "便签").contains("\"num\":3"));
        click(detail, R.id.supplies_detail_delete);
        answer(null, "确定");
        // Deleting asks for confirmation and then closes the detail.
        waitFor("the delete", detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, detail);
        waitForReplies();
        // The only supply is gone, so the list shows its empty view.
        assertTrue(list.findViewById(R.id.ly_null_supplies).isShown());
    }

    @Test
    public void aSupplyRemovedMeanwhileIsReported() throws Exception {
        String place = admin(newPhone());
        supply(place, "回形针");
        OfficeSuppliesDetailAC detail = detail(open(place), "回形针");
        // Deletes the supply on the server by the id at data.data[0].id of the keyword search,
        // while the detail is still open.
        post("enterprise/placeItem/delByIds", "ids", new org.json.JSONObject(post("enterprise/placeItem/findItemsByKeyword",
                "placeCode", place, "keyword", "回形针")).getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("id"));
        click(detail, R.id.tv_supplies_detail_num_add);
        waitForReplies();
        assertEquals("物品不存在", ShadowToast.getTextOfLatestToast());
        // The failed change leaves the shown count at its starting 2.
        assertEquals("2", text(detail, R.id.tv_supplies_num_detail));
    }

    @Test
    public void typeNamesAreCheckedRenamedAndDeleted() throws Exception {
        String place = admin(newPhone());
        // A type named 文具 exists beforehand, so adding it again hits the duplicate check.
        post("enterprise/itemType/addTypeByPlace", "placeCode", place, "typeName", "文具");
        // The type screen is opened directly with placeCode and fromList true.
        SuppliesTypeAC types = start(SuppliesTypeAC.class, new android.content.Intent(RuntimeEnvironment.getApplication(),
                SuppliesTypeAC.class).putExtra("placeCode", place).putExtra("fromList", true));
        waitForReplies();
        View rows = types.findViewById(R.id.article_type_recycler_view);
        click(types, R.id.article_type_add);
        // A lone space is refused as empty, 21 characters (two runs of ten plus one) exceed the 20
        // allowed, and the existing name is refused by the server.
        answer(" ", "确定");
        assertEquals("分类名称不能为空", ShadowToast.getTextOfLatestToast());
        answer("一二三四五六七八九十一二三四五六七八九十一", "确定");
        assertEquals("分类名称不能超过20个字符", ShadowToast.getTextOfLatestToast());
        answer("文具", "确定");
        waitForReplies();
        assertEquals("类型已存在", ShadowToast.getTextOfLatestToast());
        // In update mode, a plain row click opens the rename dialog.
        click(types, R.id.article_type_update);
        clickRow(rows, "文具", false);
        answer("耗材", "确定");
        waitForReplies();
        assertTrue(shows(rows, "耗材"));
        // Clicking with true ticks the row for deletion; after confirming, the server's type list
        // for the place is empty.
        clickRow(rows, "耗材", true);
        click(types, R.id.article_type_delete);
        answer(null, "确定");
        waitForReplies();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post("enterprise/itemType/getTypeList", "placeCode", place).contains("\"typeList\":[]"));
    }

    @Test
    public void theRecordListTellsWhatWasDone() throws Exception {
        String place = admin(newPhone());
        OfficeSuppliesActivity list = open(place);
        RecordListAC records = records(list);
        // A new company has no records yet.
        assertTrue(records.findViewById(R.id.record_list_no_msg).isShown());
        supply(place, "胶带");
        // A supply added after the list opened shows only in a freshly opened record list, as the
        // name followed by supply's count of 2.
        records = records(list);
        assertTrue(shows(records.findViewById(R.id.record_list_recyclerView), "添加了胶带 2"));
    }

    /** Opens the detail of the supply row that shows the name. */
    static OfficeSuppliesDetailAC detail(OfficeSuppliesActivity list, String name) {
        // Clicking with false opens the detail instead of entering selection mode.
        clickRow(list.findViewById(R.id.supplies_list_recycler_view), name, false);
        return next(list, OfficeSuppliesDetailAC.class);
    }

    /** The record list, from the list's menu. */
    private static RecordListAC records(OfficeSuppliesActivity list) {
        click(list, R.id.supplies_list_menu);
        // The menu opens a popup window, which is outside the activity's views, so its record_list
        // item is reached through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.record_list).performClick();
        RecordListAC records = next(list, RecordListAC.class);
        waitForReplies();
        return records;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
