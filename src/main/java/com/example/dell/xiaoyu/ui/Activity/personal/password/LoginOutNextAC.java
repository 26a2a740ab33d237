/*
 * Deletes the user's account in three server steps that share one callback: send an SMS code to
 * the current phone, check the code the user typed, then delete the account once the user confirms
 * a dialog. Each request passes its step number (1, 2, 3) as the request id, and LogOffCallback
 * branches on that id, so step 3 can only start from the dialog that step 2's success opens. When
 * the deletion succeeds, the callback removes the push alias, clears the stored user preferences,
 * the session fields and the service base URLs, calls finishAll and starts MainActivity with
 * isLoginOut set. The phone field shows a masked, read-only copy of phone, and the submit button
 * is enabled only while a code is entered.
 */
package com.example.dell.xiaoyu.ui.Activity.personal.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.OfflineNotifier;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.Login.MainActivity;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog2;
import com.example.dell.xiaoyu.ui.view.ClearableEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 验证手机号
 */
public class LoginOutNextAC extends BaseActivity {
    @BindView(R.id.loginout_next_back)
    ImageButton loginoutNextBack;
    @BindView(R.id.ed_mobile)
    ClearableEditText edMobile;
    @BindView(R.id.ed_mobile_code)
    ClearableEditText edMobileCode;
    @BindView(R.id.btn_loginout_code)
    TextView btnLoginoutCode;
    @BindView(R.id.re_ed_mobile)
    RelativeLayout reEdMobile;
    @BindView(R.id.btn_login_out_ok)
    Button btnLoginOutOk;



    /**
     * Holds the step number of the last request sent (1 code, 2 verify, 3 delete); the callback
     * reads the request id instead.
     */
    private int requestType; //请求接口种类

    private PrefsHelper prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loginout_next;
    }

    @Override
    protected void initViews() {
        // Uses the same "gestures" preference file that the success branch clears.
        prefs = new PrefsHelper(this, "gestures");
        String new_mobile=phone;
        if (!TextUtils.isEmpty(new_mobile)) {
            // Masks indices 3 to 6. For example, "12345678901" becomes "123****8901". Numbers of
            // six characters or fewer, and an empty phone, leave the field as the layout set it.
            if (new_mobile.length() > 6) {
                // 隐藏手机号第4到第7位
                StringBuilder sb=new StringBuilder();
                for (int i=0;i<new_mobile.length();i++){
                    char c = new_mobile.charAt(i);
                    if (i>=3&&i<=6){
                        sb.append('*');
                    }else {
                        sb.append(c);
                    }
                }
                edMobile.setText(sb.toString());
            }
        }
        // The field is display-only. Requests always send phone, not this masked text.
        edMobile.setFocusable(false);
        edMobile.setFocusableInTouchMode(false);
        bindEditWatcher();
        // Sets the first button state, since the watcher only runs on later edits.
        updateSubmitButton();
    }

    @OnClick({R.id.loginout_next_back, R.id.btn_loginout_code, R.id.btn_login_out_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginout_next_back: //返回
                finish();
                break;
            case R.id.btn_loginout_code: //发送验证码
                sendVerifyCode();
                break;

            case R.id.btn_login_out_ok:  // 注销按钮
                // Repeats the empty check in case the button is somehow clicked with no code.
                if (edMobileCode.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    submitVerifyCode();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Keeps the submit button's enabled state in step with the code field on every edit.
     */
    public void bindEditWatcher() {
        edMobileCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * A length is never negative, so the two branches cover every case.
     */
    private void updateSubmitButton() {
        if (edMobileCode.getText().length() == 0) {
            btnLoginOutOk.setEnabled(false);
        } else if (edMobileCode.getText().length() > 0) {
            btnLoginOutOk.setEnabled(true);
        }
    }

    /**
     * 发送验证码接口
     */
    private void sendVerifyCode() {
        requestType = 1;
        // Fills the ENTERPRISE template with the endpoint path. The code and verify steps use
        // TESTSERVICES instead.
        String url = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");

        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        params.put("type", "88");

        // The id given here comes back as onResponse's id and chooses the branch there. The login
        // token travels as a header.
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", token).id(1).build().execute(new LogOffCallback());

        Log.v("发送:", url + "--" + params.toString());

    }

    /**
     * 验证验证码接口
     */
    private void submitVerifyCode() {
        requestType = 2;
        String url = String.format(NetField.TESTSERVICES, "user/verifyCodeForLogOff");

        Map<String, String> params = new HashMap<>();
        // Sends the typed code together with the unmasked phone, not the masked field text.
        params.put("verifyCode", edMobileCode.getText().toString());
        params.put("mobilePhone", phone);

        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", token).id(2).build().execute(new LogOffCallback());

        Log.v("发送:", url + "--" + params.toString());
    }


    /** 账号注销
     */
    private void requestLogOff(){
        // Reached only from the confirm dialog's onConfirm after a successful verify.
        requestType=3;
        String url = String.format(NetField.TESTSERVICES, "user/userLogOff");

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", token).id(3).build().execute(new LogOffCallback());

        Log.v("发送:", url + "--" + params.toString());
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * One callback for all three steps. The response must be JSON with message and retCode, and
     * every branch needs a data object.
     */
    private class LogOffCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Reports a network failure only. No step is retried, and the countdown does not
            // start.
            Log.v("修改手机号失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(LoginOutNextAC.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("修改手机号成功返回值", response.toString() + "++++" + id);
            try {
                JSONObject object = new JSONObject(response);
                String msg = object.getString("message");
                int retCode = object.getInt("retCode");
                // getJSONObject throws if data is missing or not an object. The catch below then
                // swallows the error, so a 200 reply without data does nothing visible.
                JSONObject data = object.getJSONObject("data");
                if (retCode == 200) {
                    if (id == 1) { //获取验证码
                        CountDownHelper helper=new CountDownHelper(btnLoginoutCode);
                        // Runs a 60000 ms (60 s) countdown on the send-code text, switching
                        // between the two given colours.
                        helper.setDuration(60000L).setColors(R.color.green_9E,R.color.tab_tv_normal).start();
                    }else if (id==2){
                        // The account is deleted only if the user confirms. Dismissing the dialog
                        // ends the flow after a successful verify.
                        ConfirmDialog2 confirmDialog = new ConfirmDialog2(LoginOutNextAC.this, "温馨提示", "注销账号后，您所有的个人信息和设备数据 都将被删除，确定注销吗？") {
                            @Override
                            public void onConfirm() {
                                dismiss();
                                requestLogOff();
                            }
                        };
                        confirmDialog.show();

                    }else {
                        //注销成功
                        JPushInterface.deleteAlias(LoginOutNextAC.this, aliasSequence);
                        Intent intent;

                        intent = new Intent(LoginOutNextAC.this, MainActivity.class);
                        // finishAll runs before startActivity, and the Intent is built first and
                        // flagged with isLoginOut=true below.
                        finishAll();

                        //账号注销
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("isLoginOut",true);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        // The clearing runs after startActivity returns, still inside this
                        // callback, since starting an activity does not stop this code.
                        prefs.put("user_id", "");
                        prefs.put("user_name", "");
                        prefs.put("user_phone", "");
                        prefs.put("true_name", "");
                        prefs.put("lock_num", 0);
                        prefs.put("user_img_path", "");
                        userId = "";
                        phone = "";
                        nickname = "";
                        currentCompanyName = "";
                        currentCompanyCode = "";
                        userTrueName = "";
                        lockCount = 0;
                        prefs.put("net_address_t", "");
                        prefs.put("net_address_e", "");
                        prefs.put("net_address_m", "");
                        prefs.put("net_address_mp", "");
                        // While these templates are empty, any String.format on them yields an
                        // empty URL until they are set again.
                        NetField.TESTSERVICES = "";
                        NetField.ENTERPRISE = "";
                        NetField.MALL = "";
                        NetField.MALL_PAY = "";
                    }
                }else if (retCode == 500103) {
                    // For 500103 the server's offlineTime is handed to OfflineNotifier instead of
                    // showing message.
                    String time = data.getString("offlineTime");
                    OfflineNotifier.notifyOffline(LoginOutNextAC.this, time);
                } else {
                    // Any other retCode shows the server's message text.
                    Toast.makeText(LoginOutNextAC.this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parse errors are only printed. No toast or state change follows.
                e.printStackTrace();
            }

        }
    }

}
