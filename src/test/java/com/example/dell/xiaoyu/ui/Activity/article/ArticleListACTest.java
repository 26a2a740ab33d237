/*
 * Robolectric tests of a lock's stored items. They cover the empty list and adding an item by a
 * picked picture, a recognised photo's keyword or a barcode. Further tests edit, count down and
 * delete an item, and select several items for one delete. Each test signs in with a new phone,
 * binds a lock and opens its item list through cabinet, which the other item test classes reuse.
 * Results pass between screens through returnResult, and after each server call the test waits for
 * replies before checking toasts, views, or the stored data read back with post.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.LockInformationAC;

import camera.PhoneCamera;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The items stored in a lock's cabinet: list, add with a photo or a barcode, detail, edit, delete. */
@Config(qualifiers = "h1200dp")
public class ArticleListACTest extends AppTest {

    @Test
    public void anItemAddedWithAPictureIsListed() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:41:01");
        // A cabinet created with no items must show the empty view.
        assertTrue(list.findViewById(R.id.ly_null_article).isShown());
        ArticleAddAC add = addScreen(list);
        ScanAndTakePicAC camera = cameraScreen(add, R.id.iv_article_add);
        click(camera, R.id.scan_album);
        // The album button starts an ACTION_GET_CONTENT picker for a result, and the test answers
        // it with the file written by picture().
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture()));
        assertTrue(camera.isFinishing());
        // The camera screen finishes on its own after the pick; its result then reaches the add
        // screen, which must show the delete button for the picture.
        returnResult(add, camera);
        assertTrue(add.findViewById(R.id.iv_article_del).isShown());
        type(add, R.id.ed_article_add, "雨伞");
        click(add, R.id.article_add_post);
        waitForReplies();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Cancel dismisses the dialog shown after saving, so the add screen's result can go back
        // to the list.
        answer(null, "取消");
        returnResult(list, add);
        waitForReplies();
        assertTrue(shows(list.findViewById(R.id.article_list_recycler_view), "雨伞"));
        // The stored item must carry an http url for its picture, not only its name.
        assertTrue(post("appdata/deviceStorageItems/findByDeviceCode2", "deviceCode", "AA:BB:CC:00:41:01").contains("\"url\":\"http"));
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoIsRecognisedAndTheTappedKeywordNamesTheItem() throws Exception {
        ArticleAddAC add = addScreen(cabinet("AA:BB:CC:00:41:05"));
        ScanAndTakePicAC camera = cameraScreen(add, R.id.iv_article_add);
        // The photo surface is started before the recognition mode and shutter are used, and
        // PhoneCamera.sees sets up the frame the shot then captures.
        cameraOn(camera, R.id.photo_surface);
        click(camera, R.id.scan_rb_reg);
        PhoneCamera.sees(300, 600, 0x2050D0);
        click(camera, R.id.scan_take);
        // Saving the photo does not finish within the click, so the test polls until the camera
        // screen finishes.
        waitFor("the photo saved", camera::isFinishing);
        returnResult(add, camera);
        waitForReplies();
        // Recognised keywords appear in the latest popup window, and tapping one must copy it into
        // the name field.
        View keywords = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_result_list);
        assertTrue(shows(keywords, "长方形物品"));
        clickRow(keywords, "蓝色物品", false);
        assertEquals("蓝色物品", ((android.widget.EditText) add.findViewById(R.id.ed_article_add)).getText().toString());
        click(add, R.id.article_add_post);
        waitForReplies();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post("appdata/deviceStorageItems/findByDeviceCode2", "deviceCode", "AA:BB:CC:00:41:05").contains("\"url\":\"http"));
    }

    @Test
    public void aBarcodeReadByTheCameraIsLookedUpOutside() throws Exception {
        ArticleAddAC add = addScreen(cabinet("AA:BB:CC:00:41:02"));
        // An unknown code must leave the name empty with a not-found toast, while the second,
        // known code must fill in the product name.
        scanBarcode(add, R.id.iv_article_add, "6900000000007");
        assertEquals("没有找到该条码的商品", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((android.widget.EditText) add.findViewById(R.id.ed_article_add)).getText().toString());
        scanBarcode(add, R.id.iv_article_add, "6901234567892");
        assertEquals("矿泉水", ((android.widget.EditText) add.findViewById(R.id.ed_article_add)).getText().toString());
    }

    @Test
    public void anItemIsEditedCountedAndDeletedFromItsDetail() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:41:03", "台灯");
        View rows = list.findViewById(R.id.article_list_recycler_view);
        // cabinet stores each item with a count of 2, so one tap on minus must leave 1.
        clickRow(rows, "台灯", false);
        ArticleDetailAC detail = next(list, ArticleDetailAC.class);
        click(detail, R.id.tv_article_detail_num_minus);
        waitForReplies();
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.tv_article_num_detail)).getText().toString());
        click(detail, R.id.tv_article_detail_edit);
        // A name made of only a space is refused before any request, so no wait for replies
        // follows.
        type(detail, R.id.ed_article_edit, " ");
        click(detail, R.id.btn_edit_post);
        assertEquals("物品名称不能为空格字符", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.ed_article_edit, "护眼台灯");
        click(detail, R.id.btn_edit_post);
        waitForReplies();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Once the edit is saved, the detail title must show the new name.
        assertEquals("护眼台灯", ((android.widget.TextView) detail.findViewById(R.id.article_detail_txt)).getText().toString());
        click(detail, R.id.article_detail_delete);
        answer(null, "确定");
        // The confirmed delete finishes the detail screen only after its reply, so the test polls;
        // the returned result then lets the list reload to its empty view.
        waitFor("the delete", detail::isFinishing);
        returnResult(list, detail);
        waitForReplies();
        assertTrue(list.findViewById(R.id.ly_null_article).isShown());
    }

    @Test
    public void turningTheOverdueWarningOffAndOnAsksForItsDate() throws Exception {
        signedIn(newPhone());
        LockInformationAC lock = openLock(bindLock("AA:BB:CC:00:41:06"));
        // The item is posted with its overdue warning already on and both dates set, using the
        // lowercased device code that cabinet also sends.
        post("appdata/deviceStorageItems/add2", "userId", BaseActivity.userId, "deviceCode", "aa:bb:cc:00:41:06", "content", "牛奶", "num", "2",
                "overdue_date", "2099-01-02", "overdue_warn_status", "1", "overdue_warn_date", "2099-01-01");
        click(lock, R.id.ll_article);
        ArticleListAC list = next(lock, ArticleListAC.class);
        waitForReplies();
        clickRow(list.findViewById(R.id.article_list_recycler_view), "牛奶", false);
        ArticleDetailAC detail = next(list, ArticleDetailAC.class);
        click(detail, R.id.tv_article_detail_edit);
        // Switching the warning off and then on again must drop the saved warning date, so saving
        // asks for a date again.
        click(detail, R.id.sw_edit_over_warn);
        click(detail, R.id.sw_edit_over_warn);
        click(detail, R.id.btn_edit_post);
        assertEquals("请选择过期提醒日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedItemsAreDeletedTogether() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:41:04", "钥匙", "手电筒");
        View rows = list.findViewById(R.id.article_list_recycler_view);
        // The call with true begins the selection, and select-all then covers both items, so one
        // confirmed delete must empty both the list and the server's data array.
        clickRow(rows, "钥匙", true);
        click(list, R.id.tv_article_all);
        click(list, R.id.tv_article_delete);
        answer(null, "确定");
        waitForReplies();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(list.findViewById(R.id.ly_null_article).isShown());
        assertTrue(post("appdata/deviceStorageItems/findByDeviceCode2", "deviceCode", "AA:BB:CC:00:41:04").contains("\"data\":[]"));
    }

    @Test
    public void anItemFirstShownWhileSelectingCanBeTickedAndDeleted() throws Exception {
        signedIn(newPhone());
        LockInformationAC lock = openLock(bindLock("AA:BB:CC:00:41:07"));
        // The battery is posted with count 1 and a count warning at 2, and the flashlight with no
        // warning, so the two are expected on different tabs.
        post("appdata/deviceStorageItems/add2", "userId", BaseActivity.userId, "deviceCode", "aa:bb:cc:00:41:07", "content", "电池",
                "num", "1", "num_warn_status", "1", "num_warn", "2");
        post("appdata/deviceStorageItems/add2", "userId", BaseActivity.userId, "deviceCode", "aa:bb:cc:00:41:07", "content", "手电筒", "num", "2");
        click(lock, R.id.ll_article);
        ArticleListAC list = next(lock, ArticleListAC.class);
        waitForReplies();
        TabLayout tabs = list.findViewById(R.id.article_tab_layout);
        View rows = list.findViewById(R.id.article_list_recycler_view);
        // Selection starts on tab index 2; switching to tab 0 shows the flashlight row for the
        // first time, and a plain tap on it must tick it.
        tabs.getTabAt(2).select();
        clickRow(rows, "电池", true);
        tabs.getTabAt(0).select();
        clickRow(rows, "手电筒", false);
        click(list, R.id.tv_article_delete);
        answer(null, "确定");
        waitForReplies();
        assertTrue(list.findViewById(R.id.ly_null_article).isShown());
    }

    /** Signs in, binds a lock holding the named items and opens its items from the lock's screen. */
    static ArticleListAC cabinet(String address, String... items) throws Exception {
        String phone = newPhone();
        signedIn(phone);
        // Sign-in replies are awaited before the lock is bound under the new account.
        waitForReplies();
        LockInformationAC lock = openLock(bindLock(address));
        for (String item : items) {
            // Items go straight to the server with the lowercased address as device code and a
            // count of 2 each, and the list opened next loads them.
            post("appdata/deviceStorageItems/add2", "userId", BaseActivity.userId, "deviceCode", address.toLowerCase(), "content", item, "num", "2");
        }
        click(lock, R.id.ll_article);
        ArticleListAC list = next(lock, ArticleListAC.class);
        // The list is returned only after its first load has replied, so callers can check rows at
        // once.
        waitForReplies();
        return list;
    }

    private static ArticleAddAC addScreen(ArticleListAC list) {
        click(list, R.id.article_list_add);
        return next(list, ArticleAddAC.class);
    }

    /** A picture in the device's storage, as the gallery returns it. */
    private static Uri picture() throws Exception {
        // A 300 by 200 bitmap filled with one colour is written as a PNG into the cache directory,
        // and its file Uri is returned as the picked picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "item.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
