/*
 * Tests MainActivity's two login modes against the test server. Password login and code login both
 * reach HomeFragmentAC. Wrong passwords, unknown phones and wrong codes each produce their own
 * toast, and the screen stays open. Local checks run before anything is sent, and a code login for
 * an unknown phone offers registration through ConfirmDialog4 before continuing to SetPassWordAC.
 * loginScreen fills phone and password and ticks the agreement box; codeLogin builds on it,
 * switches mode and waits for the code.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Logging in with phone and password (the picker choosing the server), or with an SMS code. */
public class MainActivityTest extends AppTest {

    @Test
    public void passwordLoginOnTheTestServerOpensHome() throws Exception {
        String phone = newPhone();
        // The login flow itself lives in AppTest.signedIn; the assertion pins the test-server URL
        // pattern held in NetField.
        signedIn(phone);
        assertEquals("http://apptest.service.example:8080/appdata/%s", NetField.TESTSERVICES);
    }

    @Test
    public void codeLoginOpensHome() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        MainActivity main = codeLogin(phone);
        type(main, R.id.et_msg, AppServer.lastCode(phone));
        click(main, R.id.btn_login);
        next(main, HomeFragmentAC.class);
    }

    @Test
    public void wrongPasswordOrUnknownPhoneIsToldAndStays() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        // The password differs from the registered one, so the server answers with the
        // wrong-password toast.
        MainActivity main = loginScreen(phone, "abc99999");
        click(main, R.id.btn_login);
        waitFor("202", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh phone was never registered, so the same screen then reports an unknown number.
        type(main, R.id.et_phone, newPhone());
        click(main, R.id.btn_login);
        waitFor("203", () -> "此手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void checksBeforeSending() {
        MainActivity main = start(MainActivity.class);
        // With no password typed the login button stays disabled; once one is typed the click goes
        // through and the seven-digit phone is rejected.
        type(main, R.id.et_phone, "1390000");
        assertFalse(main.findViewById(R.id.btn_login).isEnabled());
        type(main, R.id.et_pwd, "abc12345");
        click(main, R.id.btn_login);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_phone, newPhone());
        // This screen came from start(), not loginScreen, so the agreement box is unticked and a
        // valid phone is stopped there.
        click(main, R.id.btn_login);
        assertEquals("请您阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // In code mode with the box ticked, the empty code field is the next thing reported.
        click(main, R.id.tv_switch_login);
        click(main, R.id.checkbox);
        click(main, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeIsTold() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        MainActivity main = codeLogin(phone);
        type(main, R.id.et_msg, wrongCode(phone));
        click(main, R.id.btn_login);
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeLoginOfAnUnknownPhoneLeadsToSettingAPassword() {
        String phone = newPhone();
        // The phone is not registered, so a correct code leads to the register dialog rather than
        // home.
        MainActivity main = codeLogin(phone);
        type(main, R.id.et_msg, AppServer.lastCode(phone));
        click(main, R.id.btn_login);
        waitFor("the register dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog4);
        // The dialog's button is found by its label inside the dialog window.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即注册").performClick();
        SetPassWordAC set = next(main, SetPassWordAC.class);
        type(set, R.id.ed_pasd, "abc12345");
        type(set, R.id.ed_pasd_agian, "abc12345");
        click(set, R.id.btn_register_com);
        next(set, HomeFragmentAC.class);
    }

    private static MainActivity loginScreen(String phone, String password) {
        MainActivity main = start(MainActivity.class);
        type(main, R.id.et_phone, phone);
        type(main, R.id.et_pwd, password);
        click(main, R.id.rb2);
        // Ticking the agreement box here lets callers get past the agreement check.
        click(main, R.id.checkbox);
        return main;
    }

    /** The login screen switched to code login, with the code for the phone sent. */
    private static MainActivity codeLogin(String phone) {
        // The password is left empty because code login does not read it.
        MainActivity main = loginScreen(phone, "");
        click(main, R.id.tv_switch_login);
        click(main, R.id.btn_code_msg);
        waitForCode(main, R.id.btn_code_msg);
        return main;
    }
}
