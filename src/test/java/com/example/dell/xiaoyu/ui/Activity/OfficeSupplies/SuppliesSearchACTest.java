/*
 * Robolectric tests of finding a place's office supplies from its list screen, by typing into a
 * search view and by speaking sentences on the voice screen. Each test makes an admin place with
 * the shared helpers from OfficeSuppliesActivityTest, adds supplies and opens the place's supply
 * list. It then moves to the next screen with next and waits for server replies after each action.
 * Only then does it check rows, the empty view, the latest toast or the last spoken text. The two
 * tests that leave a screen check that it finishes with RESULT_OK.
 */
package com.example.dell.xiaoyu.ui.Activity.OfficeSupplies;

import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.admin;
import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.open;
import static com.example.dell.xiaoyu.ui.Activity.OfficeSupplies.OfficeSuppliesActivityTest.supply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Searching a place's supplies by text, and by voice (store, take out, find). */
@Config(qualifiers = "h1200dp")
public class SuppliesSearchACTest extends AppTest {

    @Test
    public void aTypedNameFindsTheSupply() throws Exception {
        // Each test starts from a fresh phone number made admin of its own place before supplies
        // are added to it.
        String place = admin(newPhone());
        supply(place, "签字笔");
        supply(place, "胶水");
        OfficeSuppliesActivity list = open(place);
        click(list, R.id.supplies_list_search);
        SuppliesSearchAC search = next(list, SuppliesSearchAC.class);
        ((SearchView) search.findViewById(R.id.supplies_list_searchView)).setQuery("笔", true);
        waitForReplies();
        View rows = search.findViewById(R.id.supplies_search_recyclerView);
        assertTrue(shows(rows, "签字笔"));
        assertFalse(shows(rows, "胶水"));
        ((SearchView) search.findViewById(R.id.supplies_list_searchView)).setQuery("剪刀", true);
        waitForReplies();
        assertTrue(search.findViewById(R.id.supplies_search_null_fa).isShown());
    }

    @Test
    public void aFoundSupplyCanBeRemovedFromTheResults() throws Exception {
        String place = admin(newPhone());
        supply(place, "胶水");
        OfficeSuppliesActivity list = open(place);
        click(list, R.id.supplies_list_search);
        SuppliesSearchAC search = next(list, SuppliesSearchAC.class);
        ((SearchView) search.findViewById(R.id.supplies_list_searchView)).setQuery("胶水", true);
        waitForReplies();
        // The row's process button asks for confirmation, and answer presses the confirm button of
        // that dialog with no text typed.
        search.findViewById(R.id.supplies_search_recyclerView).findViewById(R.id.item_normal_article_process).performClick();
        answer(null, "确定");
        waitForReplies();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With its only match deleted, the results fall back to the empty view without a new
        // query.
        assertTrue(search.findViewById(R.id.supplies_search_null_fa).isShown());
        click(search, R.id.supplies_search_back);
        // The back button must finish the search screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void spokenSentencesStoreTakeOutAndFindSupplies() throws Exception {
        String place = admin(newPhone());
        supply(place, "胶水");
        OfficeSuppliesActivity list = open(place);
        click(list, R.id.supplies_list_voice);
        // The microphone button must ask for RECORD_AUDIO before any voice screen opens.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by calling the callback directly with request code 0x10, which is
        // 16, the same code IatDemoTest passes.
        list.onRequestPermissionsResult(0x10, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        IatSuppliesDemo voice = next(list, IatSuppliesDemo.class);
        View talk = voice.findViewById(R.id.iat_btn);
        speak(talk, "把3个胶水放进柜子");
        waitForReplies();
        assertEquals("存储成功", ShadowToast.getTextOfLatestToast());
        // A count of 5 after storing 3 means the place held 2 glue before; taking 1 below then
        // leaves 4.
        assertEquals("5", text(voice, R.id.iat_num_text));
        speak(talk, "拿1个胶水");
        waitForReplies();
        assertEquals("取出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("胶水", text(voice, R.id.iat_name_text2));
        assertEquals("4", text(voice, R.id.iat_num_text2));
        speak(talk, "胶水在哪");
        waitForReplies();
        assertTrue(shows(voice.findViewById(R.id.iat_article_rv), "胶水"));
        assertFalse(voice.findViewById(R.id.ll_get).isShown());
        assertEquals("胶水取出成功,剩余数量4", com.iflytek.cloud.SpeechSynthesizer.lastSpoken()); // no room: nothing said of one
        click(voice, R.id.article_add_back);
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
