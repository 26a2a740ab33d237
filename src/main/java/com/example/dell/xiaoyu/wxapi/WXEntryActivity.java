/*
 * onCreate and onNewIntent hand WeChat's intent to the SDK, which calls back onReq or onResp.
 * onResp starts the first HTTP request, and WeChatCallback tells the two requests apart by id and
 * chains the second. The screen stays open until the chain ends in a broadcast, a toast or a parse
 * error, and each of these paths calls finish.
 */
package com.example.dell.xiaoyu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.dell.xiaoyu.tools.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * WeChat calls this screen back (the SDK's naming rule) with the answer to the login screen's
 * sign-in request. The code of a successful sign-in is exchanged at WeChat's OAuth API for a token,
 * then for the user's info, which goes to MainActivity as the "wx_success" broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent returns false when the intent holds nothing the SDK can handle; the screen
        // then closes at once.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns the latest call-back.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in answer carries a code; id 1 marks the token request for the
        // callback.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            Map<String, String> params = new HashMap<>();
            params.put("appid", "YOUR_WECHAT_APP_ID");
            params.put("secret", "YOUR_WECHAT_APP_SECRET");
            params.put("code", ((SendAuth.Resp) resp).code);
            params.put("grant_type", "authorization_code");
            OkHttpUtils.get().params(params).url("https://api.weixin.qq.com/sns/oauth2/access_token").id(1).build().execute(new WeChatCallback());
        } else {
            // A user cancel gets its own message; any other failure or answer type gets the
            // general login-failed one.
            ToastUtils.show(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信登录失败");
            finish();
        }
    }

    /** id 1: the token, then the user's info is asked for; id 2: the user's info is handed on. */
    private class WeChatCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ToastUtils.show(WXEntryActivity.this, "网络异常");
            finish();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // The API reports failures as an errcode field in the JSON body, so this is
                // checked before any other field is read.
                if (object.has("errcode")) {
                    Log.v("微信登录失败", response);
                    ToastUtils.show(WXEntryActivity.this, "微信登录失败");
                } else if (id == 1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", object.getString("access_token"));
                    params.put("openid", object.getString("openid"));
                    OkHttpUtils.get().params(params).url("https://api.weixin.qq.com/sns/userinfo").id(2).build().execute(new WeChatCallback());
                    // Returns before finish so the screen stays alive for the user-info answer.
                    return;
                } else {
                    // The raw user-info JSON goes only to this app's own package, in the userInfo
                    // extra.
                    sendBroadcast(new Intent("wx_success").setPackage(getPackageName()).putExtra("userInfo", response));
                }
            } catch (JSONException e) {
                // A body that is not JSON, or that lacks access_token or openid, ends here with
                // only a stack trace, and the screen then closes.
                e.printStackTrace();
            }
            finish();
        }
    }
}
