/*
 * Tests help and feedback: the common-questions list and its answer pages, the feedback form with
 * its checks and an attached picture, and the user's own feedback history. addPicture simulates
 * the gallery. It taps the grid's add cell, answers the GET_CONTENT request with a PNG written to
 * the cache, and checks that the grid grew. The main looper is idled before reading grid children,
 * because the grid lays them out only then.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Help and feedback: common questions, sending feedback with a picture, and one's own feedback. */
public class HelpACTest extends AppTest {

    @Test
    public void feedbackWithAPictureIsSentAndListed() throws Exception {
        String phone = newPhone();
        HomeFragmentAC home = signedIn(phone);
        // The home screen's replies are allowed to finish before the tab is switched.
        waitForReplies();
        openTab(home, "我的");
        click(home, R.id.re_help);
        HelpFeedBackAC help = next(home, HelpFeedBackAC.class);
        click(help, R.id.btn_feedback_post);
        OinionFeedbackAC form = next(help, OinionFeedbackAC.class);
        type(form, R.id.et_context, "开锁后提示音太小，希望能调大一些");
        // The second type option is chosen; its label is how the history row is found later.
        click(form, R.id.rb2);
        type(form, R.id.et_phone, phone);
        addPicture(form);
        click(form, R.id.btn_feedback);
        waitForReplies();
        // After sending, a dialog is answered, and that finishes the form.
        answer(null, "确定");
        assertTrue(form.isFinishing());
        withText(help.getWindow().getDecorView(), "历史记录").performClick();
        HelpFeedBackListAC mine = next(help, HelpFeedBackListAC.class);
        waitForReplies();
        clickRow(mine.findViewById(R.id.help_list_recyclerView), "产品建议", false);
        HelpFeedBackListDetailAC detail = next(mine, HelpFeedBackListDetailAC.class);
        assertEquals("开锁后提示音太小，希望能调大一些", text(detail, R.id.tv_des));
        assertEquals(phone, text(detail, R.id.help_list_detail_phone));
        GridView pictures = detail.findViewById(R.id.help_list_detail_img_gridView);
        // The grid's children exist only after layout, so the looper is idled before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        PlusImageActivity preview = next(detail, PlusImageActivity.class);
        assertTrue(shows(preview.getWindow().getDecorView(), "1/1"));
        // A picture opened from a sent feedback is view-only: it shows "1/1" and offers no delete.
        assertFalse(shows(preview.getWindow().getDecorView(), "删除"));
    }

    @Test
    public void theFormChecksTextAndPhoneAndAPictureCanBeTakenBack() throws Exception {
        OinionFeedbackAC form = start(OinionFeedbackAC.class);
        type(form, R.id.et_context, "太短");
        // Two characters keep the send button disabled, and the counter shows the characters typed
        // out of 500.
        assertFalse(form.findViewById(R.id.btn_feedback).isEnabled());
        assertEquals("2/500", text(form, R.id.tv_counts));
        type(form, R.id.et_context, "          ");
        click(form, R.id.btn_feedback);
        // Ten spaces enable the button but are refused as empty when sent.
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_context, "希望增加指纹管理的说明");
        type(form, R.id.et_phone, "1390000");
        click(form, R.id.btn_feedback);
        // A seven-digit phone is refused once the text is valid.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        addPicture(form);
        GridView pictures = form.findViewById(R.id.img_gridView);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        PlusImageActivity preview = next(form, PlusImageActivity.class);
        withText(preview.getWindow().getDecorView(), "删除").performClick();
        assertTrue(preview.isFinishing());
        returnResult(form, preview);
        // Deleting the only picture leaves the grid with just the add cell, so the count goes from
        // 2 back to 1.
        assertEquals(1, pictures.getAdapter().getCount());
    }

    @Test
    public void commonQuestionsOpenTheirAnswers() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        HelpAC help = start(HelpAC.class);
        click(help, R.id.re_steps);
        next(help, InstallationAC.class);
        click(help, R.id.re_problems);
        ProblemListAC problems = next(help, ProblemListAC.class);
        waitForReplies();
        clickRow(problems.findViewById(R.id.problem_list_recyclerView), "如何添加门锁？", false);
        HelpFeedBackDetailAC answer = next(problems, HelpFeedBackDetailAC.class);
        String page = shadowOf((WebView) answer.findViewById(R.id.web_view_feedback)).getLastLoadedUrl();
        // The answer page's URL is decoded before the check, because the question's words appear
        // percent-encoded in it.
        assertTrue(Uri.decode(page).contains("添加门锁"));
    }

    /** Taps the form's add cell and picks a picture in the gallery. */
    private static void addPicture(OinionFeedbackAC form) throws Exception {
        GridView pictures = form.findViewById(R.id.img_gridView);
        shadowOf(Looper.getMainLooper()).idle();
        // The add cell is always the grid's last child; with no pictures it is at index 0.
        int plus = pictures.getChildCount() - 1;
        pictures.performItemClick(pictures.getChildAt(plus), plus, plus);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.png");
        // A 120 by 80 bitmap filled with one color is saved as a PNG, and its file URI is handed
        // back as the gallery's result.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC6633);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        // One picture plus the add cell gives two items.
        assertEquals(2, pictures.getAdapter().getCount());
    }

    private static String text(Activity a, int id) {
        // Reads a view's shown text by id; the cast fails if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
