/*
 * Tests the forgotten-password screen reached from the login screen. A reset with the server's
 * code and a new password returns to MainActivity, and the new password then logs in. Resets with
 * a missing password, missing code, a mismatch or a wrong code each stop with their own toast, and
 * an unregistered phone gets no code. open navigates to the screen, and withCode also requests a
 * code for a phone.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Finding a password again and setting a new one. */
public class FindPwdTypeACTest extends AppTest {

    @Test
    public void aNewPasswordReplacesTheOld() throws Exception {
        String phone = newPhone();
        // The phone must exist before a code is sent, as the last test shows for an unregistered
        // one.
        register(phone, "abc12345");
        FindPwdTypeAC find = withCode(phone);
        type(find, R.id.ed_mobile_code, AppServer.lastCode(phone));
        type(find, R.id.ed_pasd, "xyz98765");
        type(find, R.id.ed_pasd_agian, "xyz98765");
        click(find, R.id.btn_register);
        next(find, MainActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password is what proves the old one was replaced.
        login(phone, "xyz98765");
    }

    @Test
    public void resetChecksTheFieldsAndTheCode() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        FindPwdTypeAC find = withCode(phone);
        // With nothing typed, the empty password is reported before the missing code.
        click(find, R.id.btn_register);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(find, R.id.ed_pasd, "xyz98765");
        type(find, R.id.ed_pasd_agian, "xyz98765");
        click(find, R.id.btn_register);
        assertEquals(find.getString(R.string.hint_input_verify_code), ShadowToast.getTextOfLatestToast());
        // A wrong code goes in with a mismatched confirmation; the mismatch is reported first, and
        // only once the passwords agree is the code rejected.
        type(find, R.id.ed_mobile_code, wrongCode(phone));
        type(find, R.id.ed_pasd_agian, "xyz98766");
        click(find, R.id.btn_register);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.ed_pasd_agian, "xyz98765");
        click(find, R.id.btn_register);
        // The code is judged by the server, so the toast is polled rather than asserted at once.
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownPhoneGetsNoCode() {
        String phone = newPhone();
        FindPwdTypeAC find = open();
        type(find, R.id.ed_mobile, phone);
        click(find, R.id.btn_code);
        waitFor("203", () -> "此手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code was recorded for the unregistered phone.
        assertEquals(null, AppServer.lastCode(phone));
    }

    private static FindPwdTypeAC open() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb2);
        click(main, R.id.tv_find_pwd);
        return next(main, FindPwdTypeAC.class);
    }

    private static FindPwdTypeAC withCode(String phone) {
        FindPwdTypeAC find = open();
        type(find, R.id.ed_mobile, phone);
        click(find, R.id.btn_code);
        waitForCode(find, R.id.btn_code);
        return find;
    }
}
