/*
 * Robolectric tests of WeChat sign-in, where `weChatSignsIn` plays the phone's WeChat app through
 * the real SDK. The login screen's button sends its request, an SDK-built reply comes back, and
 * WXEntryActivity handles it. In the first test, a first sign-in with a new code leads to
 * WXRegisterActivity, where a phone is bound with the code the test server recorded. A second
 * sign-in with the same code then goes straight home. The second test walks the binding form's
 * checks in the order it reports them. `weChatSignsIn` reads the next intent started by the screen
 * it is given, so that screen must be freshly started.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.example.dell.xiaoyu.AppTest;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/** WeChat sign-in from the login screen; a new WeChat user binds a phone, a known one goes straight home. */
public class WXRegisterActivityTest extends AppTest {

    @Test
    public void aNewWeChatUserBindsAPhoneThenSignsInDirectly() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.iv_weixin_login);
        // WeChat is not installed yet at this point, so the button only toasts that the client is
        // missing.
        assertEquals("你还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The code embeds a fresh phone, so this sign-in counts as a WeChat user never seen before
        // and ends on the binding screen.
        String code = "code" + newPhone(), phone = newPhone();
        weChatSignsIn(main, code);
        WXRegisterActivity bind = next(main, WXRegisterActivity.class);
        type(bind, R.id.ed_wx_mobile, phone);
        click(bind, R.id.btn_wx_code);
        waitForReplies();
        // `lastCode` reads the code the test server issued for this phone, so it must come after
        // the send button's request has been answered.
        type(bind, R.id.ed_wx_mobile_code, AppServer.lastCode(phone));
        click(bind, R.id.checkbox);
        click(bind, R.id.btn_wx_register);
        next(bind, HomeFragmentAC.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Reaching home after binding also closes the login screen that started the sign-in.
        assertTrue(main.isFinishing());
        // The same code now belongs to a bound account, so no binding screen appears and home
        // opens directly.
        MainActivity again = weChatSignsIn(start(MainActivity.class), code);
        next(again, HomeFragmentAC.class);
        waitFor("the login screen to close", again::isFinishing);
    }

    @Test
    public void bindingChecksItsFields() throws Exception {
        WXRegisterActivity bind = next(weChatSignsIn(start(MainActivity.class), "code" + newPhone()), WXRegisterActivity.class);
        click(bind, R.id.checkbox);
        // With both fields empty, ticking the checkbox still leaves the register button disabled.
        assertTrue(!bind.findViewById(R.id.btn_wx_register).isEnabled());
        click(bind, R.id.btn_wx_register);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The checks run in a fixed order: empty phone, then empty code, and only then the phone's
        // format, so 12345678901 plus a code fails on format.
        type(bind, R.id.ed_wx_mobile, "12345678901");
        click(bind, R.id.btn_wx_register);
        assertEquals(bind.getString(R.string.hint_input_verify_code), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ed_wx_mobile_code, "123456");
        click(bind, R.id.btn_wx_register);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ed_wx_mobile, newPhone());
        click(bind, R.id.btn_wx_register);
        // A fresh, well-formed phone passes every local check, so the wrong-code toast can only
        // come from the server's reply, which is waited for.
        waitFor("205", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The login screen's WeChat button, on the test environment, with WeChat on the phone (the host's
     * part, played here): installed and signed as the SDK checks it, it takes the SDK's sign-in
     * request, signs its user in with the given code and answers WXEntryActivity through the SDK.
     */
    private static MainActivity weChatSignsIn(MainActivity main, String code) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The SDK checks the installed WeChat package's signature, so the fake package carries the
        // SDK's own expected value, read reflectively from WXApiImplComm.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        // Once the package is installed, the button starts WeChat instead of showing the
        // missing-client toast.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        click(main, R.id.iv_weixin_login);
        // The shadow records the SDK's intent to the WeChat package instead of launching anything.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Rebuilding the request from its extras exposes the scope the login screen asked for and
        // the state that the reply must echo.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The reply returns the request's state unchanged so it answers this very request.
        resp.state = req.state;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        // The request's content extra goes back unchanged in the reply.
        answer.content = request.getStringExtra("_mmessage_content");
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The context reports the WeChat package name, so the reply is sent as if from WeChat
        // rather than from this app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        // `send` only starts an intent on the application; starting WXEntryActivity with it
        // delivers the reply, and the test waits until that activity finishes.
        WXEntryActivity entry = start(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor("WeChat's user info", entry::isFinishing);
        // Callers get the same login screen back so they can wait for the next screen or for it to
        // close.
        return main;
    }
}
