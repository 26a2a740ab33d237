/*
 * Tests deleting an account, which is confirmed with an SMS code. withCode() signs in, opens the
 * deletion flow from account and security, checks the masked phone number and requests a code. The
 * tests then submit the right code, no code or a wrong code, and check the confirmation dialog,
 * the toasts and whether the server still lets the phone sign in. One more test opens the deletion
 * agreement page.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.UserAgreementAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Deleting the account, confirmed by an SMS code. */
public class LoginOutNextACTest extends AppTest {

    @Test
    public void aDeletedAccountCannotSignIn() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        LoginOutNextAC next = withCode(phone);
        type(next, R.id.ed_mobile_code, AppServer.lastCode(phone));
        click(next, R.id.btn_login_out_ok);
        // The right code brings up a ConfirmDialog2, and confirming it deletes the account and
        // opens the login screen.
        waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        PasswordSetACTest.button(ShadowDialog.getLatestDialog(), "确定");
        MainActivity login = next(next, MainActivity.class);
        // Backing out of the login screen goes to the home screen, signed out.
        click(login, R.id.Login_back);
        next(login, HomeFragmentAC.class);
        // Signing in on the server with the old password now answers retCode 203.
        assertTrue(post("appdata/user/getUserLogin", "mobilePhone", phone,
                "password", AesUtils.encrypt("abc12345", "YOUR_AES_KEY", "ECB")).contains("\"retCode\":203"));
    }

    @Test
    public void theCodeIsNeededAndMustMatch() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        LoginOutNextAC next = withCode(phone);
        click(next, R.id.btn_login_out_ok);
        // With the code field empty, the request is not sent and a toast asks for the code.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(next, R.id.ed_mobile_code, wrongCode(phone));
        click(next, R.id.btn_login_out_ok);
        // A wrong code gets the server's 205 reply, which shows as this toast.
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Requesting a new code and then resubmitting the same wrong code must still not bring up
        // the confirmation dialog.
        next.findViewById(R.id.btn_loginout_code).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // ButterKnife's re-enable, not the code's reply
        // The click is made straight on the view here, after the re-enable task has run.
        next.findViewById(R.id.btn_login_out_ok).performClick();
        waitForReplies();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
    }

    @Test
    public void theDeletionAgreementIsShown() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        LoginOutAC first = next(PasswordSetACTest.accountSecurity(phone, "abc12345", R.id.re_logout), LoginOutAC.class);
        click(first, R.id.tv_loginout_protocol);
        UserAgreementAC page = next(first, UserAgreementAC.class);
        // withText finds the page's title text, so the agreement page is expected to show 用户注销协议.
        withText(page.getWindow().getDecorView(), "用户注销协议");
    }

    /** The deletion screen, reached from account and security, with a code sent to the account's phone. */
    private static LoginOutNextAC withCode(String phone) {
        LoginOutAC first = next(PasswordSetACTest.accountSecurity(phone, "abc12345", R.id.re_logout), LoginOutAC.class);
        click(first, R.id.btn_loginout_next);
        LoginOutNextAC next = next(first, LoginOutNextAC.class);
        // The number is masked except for its first three and last four digits; for 13912345678
        // the field shows 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) next.findViewById(R.id.ed_mobile)).getText().toString());
        click(next, R.id.btn_loginout_code);
        // Waits until the code has been sent, so AppServer.lastCode has the code for this phone.
        waitForCode(next, R.id.btn_loginout_code);
        return next;
    }
}
