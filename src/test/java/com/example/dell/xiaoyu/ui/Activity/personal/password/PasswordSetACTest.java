/*
 * Tests the password part of account and security: checking the current password, changing it,
 * setting a gesture password, and ending the session when the phone signs in elsewhere.
 * accountSecurity() signs in, walks from the me tab's settings to the account and security screen,
 * taps the given row and returns that screen. The other tests in this package also use it to reach
 * their own screens. button() taps a dialog button and runs the main looper so the tap takes
 * effect before the test continues.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseSetAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog3;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Verifying the password, changing it, setting a gesture; a sign-in elsewhere ends the session. */
public class PasswordSetACTest extends AppTest {

    @Test
    public void theChangedPasswordSignsIn() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        // The change starts by checking the current password before the new one can be entered.
        PasswordValidationAC verify = next(accountSecurity(phone, "abc12345", R.id.rel_loginpaw), PasswordValidationAC.class);
        type(verify, R.id.et_paws, "abc12345");
        click(verify, R.id.btn_next);
        PasswordLoginModifyAC modify = next(verify, PasswordLoginModifyAC.class);
        // ed_mobile and ed_mobile_code take the new password and its repeat on this screen.
        type(modify, R.id.ed_mobile, "new12345");
        type(modify, R.id.ed_mobile_code, "new12345");
        click(modify, R.id.btn_ok);
        // A successful change shows a ConfirmDialog3, and confirming it sends the user back to the
        // login screen.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog3);
        button(ShadowDialog.getLatestDialog(), "确定");
        next(modify, MainActivity.class);
        // The new password is expected to sign in.
        login(phone, "new12345");
    }

    @Test
    public void theCurrentPasswordMustBeRight() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        PasswordValidationAC verify = next(accountSecurity(phone, "abc12345", R.id.rel_loginpaw), PasswordValidationAC.class);
        // Continuing with the password field empty shows a toast without asking the server.
        click(verify, R.id.btn_next);
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_paws, "abc99999");
        click(verify, R.id.btn_next);
        // A wrong password gets the server's 202 reply, shown as this toast.
        waitFor("202", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewPasswordIsChecked() {
        // Started with no user signed in, since every check here happens on the screen, before any
        // request.
        PasswordLoginModifyAC modify = start(PasswordLoginModifyAC.class);
        click(modify, R.id.btn_ok);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Checks run in a fixed order, empty first and then length: new1234 is seven characters,
        // one short of eight.
        type(modify, R.id.ed_mobile, "new1234");
        type(modify, R.id.ed_mobile_code, "new1234");
        click(modify, R.id.btn_ok);
        assertEquals("密码长度不能低于8位", ShadowToast.getTextOfLatestToast());
        // Only the first field is changed, so new12345 against new1234 fails as a mismatch.
        type(modify, R.id.ed_mobile, "new12345");
        click(modify, R.id.btn_ok);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // newpassword is eleven letters with no digit, so it passes length and match but fails the
        // letters-and-digits rule.
        type(modify, R.id.ed_mobile, "newpassword");
        type(modify, R.id.ed_mobile_code, "newpassword");
        click(modify, R.id.btn_ok);
        assertEquals("账户密码必须由8-20位字母和数字组合", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGestureIsDrawnTwiceAlike() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        // Tapping the gesture switch row is what makes the set-gesture row visible.
        PasswordSetAC security = accountSecurity(phone, "abc12345", R.id.swich_pws);
        assertTrue(security.findViewById(R.id.rel_pws).isShown());
        click(security, R.id.rel_pws);
        CreateGestureActivity gesture = next(security, CreateGestureActivity.class);
        TextView tip = gesture.findViewById(R.id.tv_gesture_tip);
        // Three points are too few, and the tip asks for at least four.
        draw(gesture, 1, 2, 3);
        assertEquals("至少连接4个点，请重新绘制", tip.getText().toString());
        draw(gesture, 1, 2, 3, 6);
        // A second drawing that differs from the first is rejected, and drawing starts over.
        draw(gesture, 1, 2, 3, 5);
        assertEquals("两次绘制不一致，请重新绘制", tip.getText().toString());
        // After the reset, a new first drawing asks for it to be drawn again.
        draw(gesture, 1, 2, 3, 6);
        assertEquals("请再次绘制手势密码", tip.getText().toString());
        draw(gesture, 1, 2, 3, 6);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The gesture is stored as its point numbers in the gestures preferences, keyed by the
        // user id followed by "gesture".
        assertEquals("1236", RuntimeEnvironment.getApplication().getSharedPreferences("gestures", Context.MODE_PRIVATE)
                .getString(BaseActivity.userId + "gesture", ""));
    }

    @Test
    public void aSignInOnAnotherDeviceSendsBackToLogin() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        PasswordValidationAC verify = next(accountSecurity(phone, "abc12345", R.id.rel_loginpaw), PasswordValidationAC.class);
        // Signing the same phone in on the server with a different login token replaces the app's
        // session.
        post("appdata/user/getUserLogin", "mobilePhone", phone, "loginToken", "another-device",
                "password", com.example.dell.xiaoyu.tools.AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB"));
        type(verify, R.id.et_paws, "abc12345");
        click(verify, R.id.btn_next);
        // The app's next request is refused, and the app shows an AlertDialog offering to sign in
        // again.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        button(ShadowDialog.getLatestDialog(), "重新登录");
        next(verify, MainActivity.class);
        // Going back to login clears the signed-in user id.
        assertEquals("", BaseActivity.userId);
    }

    /** Signs in and opens the account and security screen from the me tab's settings, then taps the row. */
    public static PasswordSetAC accountSecurity(String phone, String password, int row) {
        HomeFragmentAC home = login(phone, password);
        // Lets the sign-in's replies land before the me tab and its settings are opened.
        waitForReplies();
        openTab(home, "我的");
        click(home, R.id.re_equipment_set);
        EnterpriseSetAC settings = next(home, EnterpriseSetAC.class);
        click(settings, R.id.re_account);
        PasswordSetAC security = next(settings, PasswordSetAC.class);
        // The caller picks the row, and so the screen that opens next; this method does not wait
        // for that screen.
        click(security, row);
        return security;
    }

    /** Taps the dialog's button with the text. */
    public static void button(Dialog dialog, String text) {
        withText(dialog.getWindow().getDecorView(), text).performClick();
        // Running the main looper until idle lets the button's handlers and any work they post run
        // before the caller checks the result.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void draw(CreateGestureActivity gesture, int... points) {
        ViewGroup grid = gesture.findViewById(R.id.gesture_grid);
        // Points are numbered from 1 and map to the grid's child views in order, so point 1 is
        // child 0.
        for (int point : points) grid.getChildAt(point - 1).performClick();
        click(gesture, R.id.btn_gesture_ok);
    }
}
