/*
 * Robolectric tests of the item voice screen, opened from a cabinet's microphone button with
 * recording granted. Spoken sentences go to its talk button. After the replies, the test reads the
 * name and count fields, the latest toast and the last text given to SpeechSynthesizer. Tapping a
 * found item opens its detail, and leaving returns a result after which the list shows what was
 * stored.
 */
package com.example.dell.xiaoyu.ui.Activity.article;

import static com.example.dell.xiaoyu.ui.Activity.article.ArticleListACTest.cabinet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Storing, taking out and finding a cabinet's items by voice, and the spoken answer for an unknown item. */
@Config(qualifiers = "h1200dp")
public class IatDemoTest extends AppTest {

    @Test
    public void aSpokenItemIsStoredAndListed() throws Exception {
        ArticleListAC list = cabinet("AA:BB:CC:00:43:01");
        IatDemo voice = voice(list);
        speak(voice.findViewById(R.id.iat_btn), "把2个雨伞放进柜子");
        waitForReplies();
        assertEquals("存储成功", ShadowToast.getTextOfLatestToast());
        assertEquals("雨伞", text(voice, R.id.iat_name_text));
        // An empty cabinet that stores 2 umbrellas must show their name and a count of 2.
        assertEquals("2", text(voice, R.id.iat_num_text));
        click(voice, R.id.article_add_back);
        // Handing the voice screen's result back lets the list reload and show the stored item.
        returnResult(list, voice);
        waitForReplies();
        assertTrue(shows(list.findViewById(R.id.article_list_recycler_view), "雨伞"));
    }

    @Test
    public void takingOutCountsDownAndFindingOpensTheItem() throws Exception {
        IatDemo voice = voice(cabinet("AA:BB:CC:00:43:02", "钥匙"));
        View talk = voice.findViewById(R.id.iat_btn);
        speak(talk, "拿1个钥匙");
        waitForReplies();
        assertEquals("取出成功", ShadowToast.getTextOfLatestToast());
        // cabinet stored the key with a count of 2, so taking 1 must leave 1.
        assertEquals("1", text(voice, R.id.iat_num_text2));
        // An item the cabinet lacks makes the screen speak its not-found answer.
        speak(talk, "拿1个手电筒");
        waitForReplies();
        assertEquals("没有找到该物品", com.iflytek.cloud.SpeechSynthesizer.lastSpoken());
        speak(talk, "钥匙在哪");
        waitForReplies();
        // the key has no location: nothing is said of where it is
        assertEquals("没有找到该物品", com.iflytek.cloud.SpeechSynthesizer.lastSpoken());
        View rows = voice.findViewById(R.id.iat_article_rv);
        assertTrue(rows.isShown());
        clickRow(rows, "钥匙", false);
        ArticleDetailAC detail = next(voice, ArticleDetailAC.class);
        assertEquals("钥匙", text(detail, R.id.article_detail_txt));
    }

    /** The voice screen, from the list's microphone once recording is allowed. */
    private static IatDemo voice(ArticleListAC list) {
        click(list, R.id.article_list_voice);
        // The grant is delivered by calling the callback directly with request code 16, not
        // through a permission dialog.
        list.onRequestPermissionsResult(16, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        return next(list, IatDemo.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
