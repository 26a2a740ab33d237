/*
 * Tests the device page's search, which finds both the user's locks and the items stored in them.
 * searchWith() creates a user with one Wi-Fi lock in the family 老宅, adds an umbrella item to that
 * lock on the server, signs in and submits the search word from the device page. The tests then
 * tap the matching row and check what the opened screen received, or check the no-result view for
 * a word that matches nothing.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.Article;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.article.ArticleDetailAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;

/** Searching the user's locks and the items stored in them from the device page. */
public class Search_ACTest extends AppTest {

    @Test
    public void aLockFoundByNameOpens() throws Exception {
        // Searching for only the first character still lists the lock, so names match on part of
        // the text.
        Search_AC search = searchWith("前门", "前");
        View list = search.findViewById(R.id.recyclerView);
        waitFor("the lock", () -> shows(list, "前门"));
        clickRow(list, "前门", false);
        LockInformationAC lock = next(search, LockInformationAC.class);
        assertEquals("前门", lock.getIntent().getStringExtra("lock_name"));
        // Opening the lock sets BaseActivity.currentDeviceCode to the code of the user's first
        // device, which here is the only lock.
        assertEquals(new org.json.JSONObject(post("enterprise/userLocation/findDeviceAndLocation", "userId", BaseActivity.userId))
                .getJSONObject("data").getJSONArray("deviceList").getJSONObject(0).getString("device_code"), BaseActivity.currentDeviceCode);
    }

    @Test
    public void anItemFoundByNameOpensAndNothingFoundShowsTheWord() throws Exception {
        Search_AC search = searchWith("储物柜", "雨伞");
        View list = search.findViewById(R.id.recyclerView);
        waitFor("the item", () -> shows(list, "雨伞"));
        clickRow(list, "雨伞", false);
        // The item row opens the article detail screen with the stored item as a serializable
        // Article extra.
        Article item = (Article) next(search, ArticleDetailAC.class).getIntent().getSerializableExtra("article");
        assertEquals("雨伞", item.getContent());
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("后院", false);
        click(search, R.id.tv_sous);
        waitFor("no result", () -> search.findViewById(R.id.search_no_result_tv).isShown());
        // The no-result view repeats the searched word, and the result list is hidden.
        assertEquals("后院", ((TextView) search.findViewById(R.id.search_no_result_key)).getText().toString());
        assertFalse(list.isShown());
    }

    /** A user with the lock (in the family 老宅, holding an umbrella) searching for the word from the device page. */
    private static Search_AC searchWith(String lockName, String word) throws Exception {
        String phone = newPhone();
        signedIn(phone);
        String lock = wifiLock(family("老宅"), lockName);
        // The item is added on the server with a count of 2 and its unit, so the search has
        // something stored to find.
        post("appdata/deviceStorageItems/add2", "deviceCode", lock, "userId", BaseActivity.userId, "content", "雨伞", "num", "2", "unit", "把");
        HomeFragmentAC home = login(phone, "abc12345");
        // Searching starts only once the lock's name appears anywhere on the home window, so the
        // device list has loaded.
        waitFor("the lock", () -> shows(home.getWindow().getDecorView(), lockName));
        click(home, R.id.img_search);
        Search_AC search = next(home, Search_AC.class);
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery(word, true);
        return search;
    }
}
