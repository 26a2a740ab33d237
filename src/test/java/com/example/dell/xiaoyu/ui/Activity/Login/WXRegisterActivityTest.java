package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Job 4: WeChat sign-in; a new WeChat user binds a phone, a known one goes straight home. */
public class WXRegisterActivityTest extends AppTest {

    @Test
    public void aNewWeChatUserBindsAPhoneThenSignsInDirectly() {
        String openId = "wx" + newPhone(), phone = newPhone();
        MainActivity main = weChatAnswers(openId);
        WXRegisterActivity bind = next(main, WXRegisterActivity.class);
        type(bind, R.id.ed_wx_mobile, phone);
        click(bind, R.id.btn_wx_code);
        waitForReplies();
        type(bind, R.id.ed_wx_mobile_code, AppServer.lastCode(phone));
        click(bind, R.id.checkbox);
        click(bind, R.id.btn_wx_register);
        next(bind, HomeFragmentAC.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        MainActivity again = weChatAnswers(openId);
        next(again, HomeFragmentAC.class);
        waitFor("the login screen to close", again::isFinishing);
    }

    @Test
    public void bindingChecksItsFields() {
        WXRegisterActivity bind = next(weChatAnswers("wx" + newPhone()), WXRegisterActivity.class);
        click(bind, R.id.checkbox);
        assertTrue(!bind.findViewById(R.id.btn_wx_register).isEnabled());
        click(bind, R.id.btn_wx_register);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ed_wx_mobile, "12345678901");
        click(bind, R.id.btn_wx_register);
        assertEquals(bind.getString(R.string.hint_input_verify_code), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ed_wx_mobile_code, "123456");
        click(bind, R.id.btn_wx_register);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ed_wx_mobile, newPhone());
        click(bind, R.id.btn_wx_register);
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen on the test server, given WeChat's answer as the app's WeChat entry broadcasts it. */
    private static MainActivity weChatAnswers(String openId) {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("wx_success").putExtra("userInfo",
                "{\"openid\":\"" + openId + "\",\"nickname\":\"微信用户\",\"headimgurl\":\"http://pictest.example:8080/wx.png\"}"));
        return main;
    }
}
