/*
 * Covers settings reached from the me tab of the home and of the enterprise home: logout, clearing
 * the cache with its size label, the wallpaper choice, the update check, and the about and help
 * screens. settings() builds the screen either with a newly registered account or signed out.
 * cacheFile writes 4096 bytes into the app's cache directory, so the size label starts from a
 * known 4.0K.
 */
package com.example.dell.xiaoyu.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.WelComActivity;
import com.example.dell.xiaoyu.ui.Activity.XiaoYuAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseSetAC;
import com.example.dell.xiaoyu.ui.Activity.personal.HelpAC;
import com.example.dell.xiaoyu.ui.Activity.personal.ThemeAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: clearing the cache, about, the wallpaper, checking for updates and logging out. */
public class PersonalSetFragmentTest extends AppTest {

    @Test
    public void loggingOutReturnsToTheLoginScreenSignedOut() throws Exception {
        EnterpriseSetAC settings = settings(true);
        click(settings, R.id.re_login_out);
        answer(null, "确定");
        next(settings, MainActivity.class);
        // Logout empties the user id both in memory and under user_id in the gestures preferences.
        assertEquals("", BaseActivity.userId);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("gestures", Context.MODE_PRIVATE).getString("user_id", null));
    }

    @Test
    public void theCacheIsClearedOnlyWhenConfirmed() throws Exception {
        cacheFile();
        EnterpriseSetAC settings = settings(true);
        // The 4096 bytes from cacheFile show as 4.0K.
        assertEquals("4.0K", text(settings, R.id.tv_num));
        click(settings, R.id.re_cache);
        // 否 leaves the cache untouched. Only the 是 answer below clears it to 0K.
        answer(null, "否");
        assertEquals("4.0K", text(settings, R.id.tv_num));
        click(settings, R.id.re_cache);
        answer(null, "是");
        assertEquals("0K", text(settings, R.id.tv_num));
        click(settings, R.id.re_update);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenWallpaperIsKept() throws Exception {
        EnterpriseSetAC settings = settings(true);
        click(settings, R.id.re_theme);
        ThemeAC theme = next(settings, ThemeAC.class);
        // Checks the wallpaper at adapter position 2 and confirms. Reopening the theme screen must
        // show the same item checked.
        wallpaper(theme, 2).setChecked(true);
        click(theme, R.id.theme_btn);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.re_theme);
        assertTrue(wallpaper(next(settings, ThemeAC.class), 2).isChecked());
    }

    @Test
    public void signedOutTheSettingsAskForLogin() {
        EnterpriseSetAC settings = settings(false);
        // When signed out, the logout entry is hidden and the account entry refuses with a toast.
        assertFalse(settings.findViewById(R.id.re_login_out).isShown());
        click(settings, R.id.re_account);
        assertEquals("请登录后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEnterpriseSettingsTabClearsTheCacheAndOpensAboutAndHelp() throws Exception {
        String phone = newPhone();
        signedIn(phone);
        waitForReplies();
        cacheFile();
        // a photo the camera screen kept in the app's folder
        File photos = new File(android.os.Environment.getExternalStorageDirectory(), "yuqidata");
        photos.mkdirs();
        new File(photos, "1.jpg").createNewFile();
        restartWith(BaseActivity.userId, 1);
        EnterpriseFragmentAC home = next(start(WelComActivity.class), EnterpriseFragmentAC.class);
        withText(home.findViewById(R.id.tab), "我的").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4.0K", text(home, R.id.tv_num));
        click(home, R.id.re_cache);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0K", text(home, R.id.tv_num));
        // Clearing also deletes the yuqidata folder under external storage, together with the
        // photo inside it.
        assertFalse(photos.exists());
        click(home, R.id.re_xiaoyu);
        // The about screen reports the version as V1.0.
        assertEquals("版本号：V1.0", text(next(home, XiaoYuAC.class), R.id.tv_version));
        click(home, R.id.re_help);
        next(home, HelpAC.class);
    }

    /** The settings screen from the me tab, signed in with a new account or as a guest. */
    private static EnterpriseSetAC settings(boolean signedIn) {
        HomeFragmentAC home;
        if (signedIn) {
            String phone = newPhone();
            try {
                // settings() declares no checked exceptions, so a failed registration is rethrown
                // as an AssertionError that fails the test.
                register(phone, "abc12345");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            home = login(phone, "abc12345");
            // Waits for the login's server replies before opening the me tab.
            waitForReplies();
        } else {
            home = start(HomeFragmentAC.class);
        }
        openTab(home, "我的");
        click(home, R.id.re_equipment_set);
        EnterpriseSetAC settings = next(home, EnterpriseSetAC.class);
        waitForReplies();
        return settings;
    }

    /** 4 KB in the app's cache directory. */
    private static void cacheFile() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.bin"))) {
            // Writes 4096 zero bytes, which the settings screens show as 4.0K.
            out.write(new byte[4096]);
        }
    }

    private static CheckBox wallpaper(ThemeAC theme, int index) {
        RecyclerView gallery = theme.findViewById(R.id.theme_gallery_viewpager);
        // findViewHolderForAdapterPosition returns a holder only for an item that is laid out, so
        // index must be within the visible gallery items.
        return gallery.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.gallery_check);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
