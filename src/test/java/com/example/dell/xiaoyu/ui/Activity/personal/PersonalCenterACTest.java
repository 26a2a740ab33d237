/*
 * Robolectric tests drive the profile screens from the me tab against the test server, then check
 * both what the screens show and what the server stores. Each test registers a fresh phone number
 * and reaches the profile through profile(), which signs in and taps the me tab's name row. The
 * avatar test feeds a PNG built by picture() back through the picker's result, so no real gallery
 * is needed. The phone-change test reaches its screen through PasswordSetACTest.accountSecurity
 * instead.
 */
package com.example.dell.xiaoyu.ui.Activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.personal.password.PasswordSetACTest;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

/** The me tab and the profile: name, avatar picked and cropped, phone number. */
public class PersonalCenterACTest extends AppTest {

    @Test
    public void theNewNameIsShownAndKept() throws Exception {
        // A newly registered user has no nickname yet, so the name row is expected to show the
        // phone number until one is saved.
        String phone = newPhone();
        register(phone, "abc12345");
        PersonalCenterAC center = profile(phone);
        assertEquals(phone, ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
        click(center, R.id.re_name);
        PersonalNameAC name = next(center, PersonalNameAC.class);
        // An empty nickname is rejected on the spot with a toast, before anything is sent.
        type(name, R.id.ed_personal_name, "");
        click(name, R.id.btn_personal_name_save);
        assertEquals("昵称为1-12个字", ShadowToast.getTextOfLatestToast());
        type(name, R.id.ed_personal_name, "小鱼");
        click(name, R.id.btn_personal_name_save);
        // Saving finishes the name screen only after the request completes, so its finishing marks
        // the save as done.
        waitFor("saving", name::isFinishing);
        // The center is restarted as it would be on returning from the name screen, and the test
        // expects the saved name to appear afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(center);
        assertEquals("小鱼", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
        // The server's own user record must hold the new nickname, not just the screen.
        assertTrue(post("appdata/user/findByPhone", "phone", phone).contains("\"user_name\":\"小鱼\""));
    }

    @Test
    public void aPickedPictureIsCroppedAndUploaded() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        PersonalCenterAC center = profile(phone);
        // The storage permission is granted before the portrait row is tapped, so the popup's
        // photo button can go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(center, R.id.re_portrait);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
        Intent picker = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The picker's result carries the Uri of the generated PNG, which the center passes on to
        // the crop screen.
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture()));
        ClipImageActivity clip = next(center, ClipImageActivity.class);
        click(clip, R.id.bt_ok);
        waitFor("the upload", clip::isFinishing);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        // The crop screen's result goes back to the center, so that tapping back afterwards
        // returns RESULT_OK to the me tab.
        returnResult(center, clip);
        click(center, R.id.back);
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        // After the upload the server record must no longer have an empty head image.
        assertFalse(post("appdata/user/findByPhone", "phone", phone).contains("\"user_head_img\":\"\""));
    }

    @Test
    public void aNewPhoneNumberNeedsItsCode() throws Exception {
        String phone = newPhone(), newPhone = newPhone();
        register(phone, "abc12345");
        PersonalVerifyPhoneAC change = next(PasswordSetACTest.accountSecurity(phone, "abc12345", R.id.re_phone), PersonalVerifyPhoneAC.class);
        // A seven-digit number is refused before a code is requested.
        type(change, R.id.ed_new_phone, "1391234");
        click(change, R.id.tv_phone_code);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.ed_new_phone, newPhone);
        click(change, R.id.tv_phone_code);
        waitForCode(change, R.id.tv_phone_code);
        // A wrong code gets the server's 205 reply, which shows as this toast; the waitFor label
        // names that code.
        type(change, R.id.ed_phone_code, wrongCode(newPhone));
        click(change, R.id.btn_phone_post);
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.ed_phone_code, AppServer.lastCode(newPhone));
        click(change, R.id.btn_phone_post);
        waitFor("the change", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new number and the unchanged password is expected to succeed.
        login(newPhone, "abc12345");
    }

    @Test
    public void signedOutTheMeTabOffersLogin() {
        // Nobody is signed in here, so the me tab's name row offers register or login and tapping
        // it opens the login screen.
        HomeFragmentAC home = start(HomeFragmentAC.class);
        openTab(home, "我的");
        assertEquals("注册/登录", ((TextView) home.findViewById(R.id.tv_enterprise_email)).getText().toString());
        click(home, R.id.tv_enterprise_email);
        next(home, MainActivity.class);
    }

    /** Signs in and opens the profile from the me tab's name. */
    private static PersonalCenterAC profile(String phone) {
        HomeFragmentAC home = login(phone, "abc12345");
        // Lets the sign-in's server replies land before the me tab is opened, so the row shows the
        // phone rather than the signed-out text.
        waitForReplies();
        openTab(home, "我的");
        assertEquals(phone, ((TextView) home.findViewById(R.id.tv_enterprise_email)).getText().toString());
        click(home, R.id.tv_enterprise_email);
        return next(home, PersonalCenterAC.class);
    }

    /** A picture in the device's storage, as the gallery returns it. */
    private static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 300 by 200 solid-colour bitmap is enough for the crop screen to load; PNG is lossless,
        // so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
