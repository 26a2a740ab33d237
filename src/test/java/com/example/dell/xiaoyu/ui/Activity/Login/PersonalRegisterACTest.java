/*
 * Tests personal registration from the login screen. A phone, the server's code and the agreement
 * lead to SetPassWordAC, whose password completes registration and opens home, after which that
 * password logs in. Other tests walk the register screen's checks and SetPassWordAC's match and
 * letters-and-digits rules; that screen is started directly with a phone extra. withCode opens the
 * register screen and requests a code for the phone.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Personal registration, phone and code, then a password. */
public class PersonalRegisterACTest extends AppTest {

    @Test
    public void aNewPhoneRegistersAndCanLogIn() throws Exception {
        String phone = newPhone();
        PersonalRegisterAC register = withCode(phone);
        type(register, R.id.ed_mobile_code, AppServer.lastCode(phone));
        click(register, R.id.checkbox);
        click(register, R.id.btn_register);
        SetPassWordAC set = next(register, SetPassWordAC.class);
        type(set, R.id.ed_pasd, "abc12345");
        type(set, R.id.ed_pasd_agian, "abc12345");
        click(set, R.id.btn_register_com);
        next(set, HomeFragmentAC.class);
        // Logging in with the chosen password confirms the account was created.
        login(phone, "abc12345");
    }

    @Test
    public void registerChecksPhoneCodeAndAgreement() throws Exception {
        String phone = newPhone();
        PersonalRegisterAC register = withCode(phone);
        type(register, R.id.ed_mobile_code, wrongCode(phone));
        // With a wrong code typed but the agreement unticked, the agreement toast comes first.
        click(register, R.id.btn_register);
        assertEquals("请您阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        click(register, R.id.checkbox);
        click(register, R.id.btn_register);
        // Once the box is ticked the code reaches the server and is rejected, so the toast is
        // polled.
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Ten digits fail the local phone check.
        type(register, R.id.ed_mobile, "1391234567");
        click(register, R.id.btn_register);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // A second phone is registered first, so requesting a code for it is refused as already
        // registered.
        register(phone = newPhone(), "abc12345");
        type(register, R.id.ed_mobile, phone);
        click(register, R.id.btn_code);
        waitFor("201", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordsMustMatchAndMixLettersAndDigits() {
        // SetPassWordAC is started on its own with a phone extra, skipping the register flow.
        SetPassWordAC set = start(SetPassWordAC.class, new Intent(RuntimeEnvironment.getApplication(), SetPassWordAC.class)
                .putExtra("phone", newPhone()));
        type(set, R.id.ed_pasd, "abc12345");
        type(set, R.id.ed_pasd_agian, "abc12346");
        click(set, R.id.btn_register_com);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Matching passwords made only of letters still fail the rule requiring both letters and
        // digits.
        type(set, R.id.ed_pasd, "abcdefgh");
        type(set, R.id.ed_pasd_agian, "abcdefgh");
        click(set, R.id.btn_register_com);
        assertEquals("账户密码必须由8-20位字母和数字组合", ShadowToast.getTextOfLatestToast());
    }

    /** The register screen, opened from the login screen on the test server, with a code sent to the phone. */
    private static PersonalRegisterAC withCode(String phone) {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb2);
        click(main, R.id.tv_personal_register);
        PersonalRegisterAC register = next(main, PersonalRegisterAC.class);
        type(register, R.id.ed_mobile, phone);
        click(register, R.id.btn_code);
        waitForCode(register, R.id.btn_code);
        return register;
    }
}
