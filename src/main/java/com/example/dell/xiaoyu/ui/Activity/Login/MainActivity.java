/*
 * The login screen. Users sign in with phone and password, with phone and SMS code, or through
 * WeChat authorization, and are then sent to the personal or enterprise home screen. The password
 * and code flows share requestType, which each sender sets just before posting, so the single
 * LoginCallback knows how to read a 200 reply; the WeChat lookup uses its own callback. Before
 * each request the backend base URLs in NetField are chosen: from the radio buttons in debug
 * builds, or filled with fixed defaults in release when still empty. A WeChat result arrives as a
 * broadcast, and the receiver registered in onCreate turns it into an openId lookup.
 */
package com.example.dell.xiaoyu.ui.Activity.Login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.zhy.http.okhttp.OkHttpUtils;
import com.example.dell.xiaoyu.MyApplication;
import com.example.dell.xiaoyu.R;
import com.example.dell.xiaoyu.bean.NetField;
import com.example.dell.xiaoyu.tools.AesUtils;
import com.example.dell.xiaoyu.tools.CountDownHelper;
import com.example.dell.xiaoyu.tools.PhoneValidator;
import com.example.dell.xiaoyu.tools.PrefsHelper;
import com.example.dell.xiaoyu.tools.ScreenUtil;
import com.example.dell.xiaoyu.ui.Activity.BaseActivity;
import com.example.dell.xiaoyu.ui.Activity.enterprise.EnterpriseFragmentAC;
import com.example.dell.xiaoyu.ui.Activity.tab.HomeFragmentAC;
import com.example.dell.xiaoyu.ui.other.AppState;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog;
import com.example.dell.xiaoyu.ui.other.ConfirmDialog4;
import com.example.dell.xiaoyu.ui.view.LoadingDialog;
import com.permissionx.guolindev.callback.RequestCallback;

import com.zhy.http.okhttp.callback.StringCallback;
import com.example.dell.xiaoyu.tools.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Holds the rb1–rb3 environment choices read by switchNetEnvironment. It is hidden outside
     * debug builds, and every call to switchNetEnvironment is guarded by MyApplication.isDebug(),
     * so release builds never read these buttons.
     */
    @BindView(R.id.rg_net)
    RadioGroup rgNet;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    /**
     * A TextView that serves as the "get code" button; after the server accepts a code request,
     * CountDownHelper runs a 60 second countdown on it.
     */
    @BindView(R.id.btn_code_msg)
    TextView btnCode;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.tv_switch_login)
    TextView tvSwitchLogin;
    @BindView(R.id.et_msg)
    EditText et_msg;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_personal_register)
    TextView tv_personal_register;
    @BindView(R.id.tv_enterprise_registered)
    TextView tv_enterprise_registered;
    @BindView(R.id.tv_find_pwd)
    TextView tv_find_pwd;
    @BindView(R.id.cbPwVisible)
    CheckBox cbPwVisible;
    @BindView(R.id.re_login_et_phone)
    RelativeLayout re_login_et_phone;
    @BindView(R.id.re_login_et_pwd)
    RelativeLayout re_login_et_pwd;
    @BindView(R.id.re_login_msg)
    RelativeLayout reLoginMsg;
    @BindView(R.id.iv_weixinlogin)
    TextView ivWeixinLogin;
    @BindView(R.id.re_other_op)
    RelativeLayout reOtherOp;

    /**
     * Preferences file "gestures": stores the last account, user id, account type, password
     * entries and the chosen environment URLs written by switchNetEnvironment.
     */
    private PrefsHelper sharedPrefs;
    private LoadingDialog loadingDialog;
    /**
     * Only one value is held at a time, so a reply is always read as the type of the most recent
     * request; a code request sent while a login is pending changes how that login's reply is
     * handled.
     */
    private int requestType = 0;// 1 密码登录 2 获取验证码 3 验证码登录
    private Context context;
    private Animation loadingAnimation;
    private LinearInterpolator interpolator;
    /**
     * false means password mode. switchLoginMode is the only place that flips it; it decides which
     * fields updateLoginButton checks and which branch the login button takes.
     */
    private boolean isCodeLogin = false;
    /**
     * Read from the "isLoginOut" extra; when true, both the back button and the on-screen back
     * view open HomeFragmentAC before finishing instead of simply closing.
     */
    private boolean isFromLogout = false;
    /**
     * Set by the broadcast receiver, then used by loginWithOpenId and forwarded to
     * WXRegisterActivity when the openId has no account yet.
     */
    private String openId;
    private String nickName;
    private String headImg;

    /**
     * Handles the two WeChat broadcasts registered in onCreate; a null action is ignored.
     */
    private BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null){
                return;
            }
            switch (action) {
                case "wx_success":
                    // userInfo must be a JSON string with openid, nickname and headimgurl; an
                    // empty string does nothing, and a parse failure or missing key is only
                    // logged, so no lookup request is sent.
                    String userInfo = intent.getExtras().get("userInfo").toString();
                    if (!userInfo.isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(userInfo);
                            openId = object.getString("openid");
                            nickName = object.getString("nickname");
                            headImg = object.getString("headimgurl");
                            loginWithOpenId();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Closes the login screen once WeChat registration has finished elsewhere.
                case "wx_re_success":
                    finish();
                    break;
            }
        }
    };

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // One filter carries both actions, so a single receiver serves the whole WeChat round
        // trip.
        IntentFilter wxFilter = new IntentFilter("wx_success");
        wxFilter.addAction("wx_re_success");
        // From API 33 the flag must be given; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app. The registration here is paired with unregisterReceiver in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxResultReceiver, wxFilter, Context.RECEIVER_NOT_EXPORTED);// 注册微信登录结果广播
        } else {
            registerReceiver(wxResultReceiver, wxFilter);// 注册微信登录结果广播
        }
        // Defaults to false when the extra is absent, e.g. on a normal cold start.
        isFromLogout = getIntent().getBooleanExtra("isLoginOut", false);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        context = this;
        // Shown by the two login requests and cancelled in each LoginCallback branch that ends
        // them; sendVerifyCode never shows it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage("加载中...").create();
        // 记住密码
        sharedPrefs = new PrefsHelper(this, "gestures");
        // Runs every time the views are set up; the outcome is ignored, so login works whether or
        // not the permissions are granted.
        requestPermissions();

        // Each branch fills the phone field with the account saved under "user_account" by a
        // previous successful login, or with an empty string on first use.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(AppState.ACCOUNT_EXTRA_KEY, false)) {
                et_phone.setText(sharedPrefs.getString("user_account", ""));
            } else {
                et_phone.setText(sharedPrefs.getString("user_account", ""));
            }
        } else {
            et_phone.setText(sharedPrefs.getString("user_account", ""));
        }

        // Sets the initial button state before the watchers exist; a prefilled phone with an empty
        // password leaves the button disabled.
        updateLoginButton();

        addTextWatchers();

        loadingAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.actual_power_loading);
        interpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(interpolator);

        // Stored in BaseActivity.token and sent on every request both as a "loginToken" parameter
        // and as a header.
        token = ScreenUtil.getToken(context);
        Log.v("equipment_id", token);

        // Only debug builds let the tester pick an environment.
        if (!MyApplication.isDebug()) {
            rgNet.setVisibility(View.GONE);
        }

        // Checked shows the password as plain text; unchecked masks it again.
        cbPwVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                et_pwd.setSelection(et_pwd.getText().length());
            }
        });
    }

    /**
     * Uses PermissionX to show a reason dialog before the system prompt and, for permissions that
     * can no longer be asked for, a dialog pointing to app settings.
     */
    private void requestPermissions() {
        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope dialog, List<String> deniedList, boolean beforeRequest) {
                        // The dialog text explains that location is used to find and add devices
                        // and for store, after-sales and weather features, that file access is
                        // used to upload images or video, and that refusing does not affect other
                        // services.
                        dialog.showRequestReasonDialog(deniedList, "1、获取设备位置信息用于发现和添加设备、商城服务、售后服务、天气服务等功能。\n" +
                                "2、访问设备上的文件用于添加设备、修改头像、商城服务、物品管理时上传图片或视频等功能\n" +
                                "拒绝或取消授权不影响其他服务", "我已明白");
                    }
                }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(ForwardScope dialog, List<String> deniedList) {
                dialog.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白");
            }
        }).request(new RequestCallback() {
            // The result is deliberately unused; nothing on this screen depends on the grant.
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
            }
        });
    }


    /**
     * One click handler for every tappable view, dispatched on the view id.
     */
    @OnClick({R.id.Login_back, R.id.btn_code_msg, R.id.btn_login,
            R.id.tv_personal_register, R.id.tv_enterprise_registered, R.id.tv_find_pwd, R.id.ccc, R.id.tv_switch_login,
            R.id.tv_agreement, R.id.iv_weixin_login})
    public void Main(View view) {
        switch (view.getId()) {
            // Mirrors onKeyDown: after a logout, back leads to the home screen instead of leaving
            // the app.
            case R.id.Login_back:// 返回
                if (isFromLogout) {
                    startActivity(new Intent(this, HomeFragmentAC.class));
                }
                finish();
                break;
            // Each network entry point first makes sure NetField is set. In release the defaults
            // are applied only while TESTSERVICES is empty, so any value already set is kept.
            case R.id.btn_code_msg:// 获取验证码
                if (MyApplication.isDebug()) {
                    switchNetEnvironment();
                } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
                    NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
                    NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
                    NetField.MALL = "http://appshoptest.service.example:8080";
                    NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
                }
                // The code request only needs a valid mobile number; the agreement checkbox is not
                // required here.
                if (!PhoneValidator.isMobileNumber(et_phone.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendVerifyCode();
                break;
            case R.id.btn_login:
                // Checks run in order and stop at the first failure: phone format, then agreement.
                // The button is already disabled while either field is empty.
                if (!isCodeLogin) {// 密码登录
                    if (!PhoneValidator.isMobileNumber(et_phone.getText().toString())) {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!checkbox.isChecked()) {
                        Toast.makeText(this, "请您阅读并同意用户协议", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // accountType 1 selects the personal mobile-number endpoint in
                    // loginWithPassword.
                    loginWithPassword(1, et_phone.getText().toString(), et_pwd.getText().toString());
                } else {// 验证码登录
                    if (!PhoneValidator.isMobileNumber(et_phone.getText().toString())) {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // In code mode the code must be non-empty; its format is left to the server.
                    if (et_msg.getText().toString().length() == 0) {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!checkbox.isChecked()) {
                        Toast.makeText(this, "请您阅读并同意用户协议", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loginWithVerifyCode(et_phone.getText().toString(), et_msg.getText().toString());
                }

                break;
            // Registration screens also need NetField set before they make requests, hence the
            // same environment step.
            case R.id.tv_personal_register:// 个人注册
                if (MyApplication.isDebug()) {
                    switchNetEnvironment();
                } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
                    NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
                    NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
                    NetField.MALL = "http://appshoptest.service.example:8080";
                    NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
                }
                startActivity(new Intent(this, PersonalRegisterAC.class));
                break;
            case R.id.tv_enterprise_registered:// 企业注册
                if (MyApplication.isDebug()) {
                    switchNetEnvironment();
                } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
                    NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
                    NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
                    NetField.MALL = "http://appshoptest.service.example:8080";
                    NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
                }
                startActivity(new Intent(this, EnterpriseRegisteredAC.class));
                break;
            case R.id.tv_find_pwd:// 找回密码
                if (MyApplication.isDebug()) {
                    switchNetEnvironment();
                } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
                    NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
                    NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
                    NetField.MALL = "http://appshoptest.service.example:8080";
                    NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
                }
                Intent intent = new Intent(context, FindPwdTypeAC.class);
                Bundle bundle = new Bundle();
                // type 1 tells FindPwdTypeAC which recovery flow to show.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ccc: {
                // Both agreement links open UserAgreementAC; the "TAG" extra ("1" or "4") selects
                // the document.
                Intent intent1 = new Intent(this, UserAgreementAC.class);
                intent1.putExtra("TAG", "1");
                startActivity(intent1);
                break;
            }
            case R.id.tv_agreement: {
                Intent intent2 = new Intent(this, UserAgreementAC.class);
                intent2.putExtra("TAG", "4");
                startActivity(intent2);
                break;
            }
            case R.id.tv_switch_login:
                switchLoginMode();
                break;
            case R.id.iv_weixin_login:// 微信登录，结果由 WXEntryActivity 以 wx_success 广播送回
                // A fresh API object is created and registered on each tap; without the WeChat app
                // installed a toast is shown and nothing is sent.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.show(this, "你还未安装微信客户端");
                    break;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access, which is what later supplies nickname
                // and headimgurl in the wx_success broadcast.
                req.scope = "snsapi_userinfo";
                wxApi.sendReq(req);
                break;
        }
    }

    private void switchLoginMode() {
        // The switch text always names the other mode, so in code mode it reads "password login"
        // and the reverse.
        if (isCodeLogin) {//当前验证码登录 切换为密码登录
            tvSwitchLogin.setText("验证码登录");
            re_login_et_pwd.setVisibility(View.VISIBLE);
            reLoginMsg.setVisibility(View.GONE);
            reOtherOp.setVisibility(View.VISIBLE);
        } else {// 切换为验证码登录
            tvSwitchLogin.setText("密码登录");
            re_login_et_pwd.setVisibility(View.GONE);
            reLoginMsg.setVisibility(View.VISIBLE);
            reOtherOp.setVisibility(View.GONE);
        }
        // The flag flips after the layout change, so updateLoginButton checks the fields of the
        // newly shown mode.
        isCodeLogin = !isCodeLogin;
        updateLoginButton();
    }

    private void sendVerifyCode() {
        // Type 2 makes a 200 reply start the countdown instead of logging in.
        requestType = 2;
        // The code endpoint lives under the ENTERPRISE base URL even for personal phone numbers;
        // type "10" is passed to the server as-is.
        String url = String.format(NetField.ENTERPRISE, "helpInterface/getMessage?");
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", et_phone.getText().toString());
        params.put("type", "10");
        // Sent without the loading dialog, so the only feedback is the countdown or a toast from
        // LoginCallback.
        OkHttpUtils.post().url(url).params(params).addHeader("loginToken", BaseActivity.token).id(100).build().execute(new LoginCallback());
        Log.v("发送:", url + "--" + params.toString());
    }

    /**
     * Reached from the broadcast receiver, not a click, so it performs the same environment step
     * itself before building the URL.
     */
    private void loginWithOpenId() {
        if (MyApplication.isDebug()) {
            switchNetEnvironment();
        } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
            NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
            NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
            NetField.MALL = "http://appshoptest.service.example:8080";
            NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
        }
        String url = String.format(NetField.TESTSERVICES, "user/findUserByOpenId");
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("loginToken", token);
        Log.v("发送:", url + "--" + params.toString());
        // A GET with openId; the reply goes to WeChatLoginCallback, which does not touch
        // requestType.
        OkHttpUtils.get().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new WeChatLoginCallback());
    }

    /**
     * Shared by the password login, code login and code request; which branch runs on success
     * depends on requestType at the time the reply arrives.
     */
    private class LoginCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("登录失败返回值", call.toString() + "++++" + e.toString());
            // Network failures cancel the loading dialog so the screen does not stay blocked.
            Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            loadingDialog.cancel();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("登录成功，数据：", response.toString());
            try {
                JSONObject object = new JSONObject(response);
                // Every reply must carry "message" and "retCode"; if either is missing, the catch
                // below shows a server error toast.
                String msg = object.getString("message");
                int code = object.getInt("retCode");
                Log.v("登录成功，数据：", msg + "---" + code);
                if (code == 200) {
                    if (requestType == 1) {// 登录成功
                        // Saves the account for the next prefill and the password under a key
                        // equal to the phone number.
                        sharedPrefs.put("user_account", et_phone.getText().toString());
                        sharedPrefs.put(et_phone.getText().toString(), et_pwd.getText().toString());
                        // data.code is the user id; it is kept in BaseActivity.userId and in
                        // preferences for later screens.
                        String datajson = object.getJSONObject("data").getString("code");
                        // 保存用户id
                        userId = datajson;
                        sharedPrefs.put("user_id", userId);
                        sharedPrefs.put("user_pws", et_pwd.getText().toString());
                        // Binds the push alias to the user id so push messages can target this
                        // user.
                        JPushInterface.setAlias(context, aliasSequence, userId);
                        // Account text containing "@" is treated as enterprise (account_type 1,
                        // enterprise home); any other text as personal (account_type 0, personal
                        // home).
                        if (et_phone.getText().toString().contains("@")) {// 企业
                            sharedPrefs.put("account_type", 1);
                            loginAccountType = 1;// 存储个人或企业登录
                            sharedPrefs.put("account_type", loginAccountType);
                            startActivity(new Intent(MainActivity.this, EnterpriseFragmentAC.class));
                        } else {// 个人
                            sharedPrefs.put("account_type", 0);
                            loginAccountType = 0;// 存储个人或企业登录
                            startActivity(new Intent(MainActivity.this, HomeFragmentAC.class));
                        }
                        loadingDialog.cancel();
                        finish();
                    } else if (requestType == 2) {// 验证码
                        // Locks the code button for 60000 ms while switching between the two color
                        // resources.
                        new CountDownHelper(btnCode).setDuration(60000L)
                                .setColors(R.color.green_9E, R.color.tab_tv_normal).start();
                    } else if (requestType == 3) {// 验证码登录
                        sharedPrefs.put("user_account", et_phone.getText().toString());
                        String datajson = object.getJSONObject("data").getString("code");
                        // 保存用户id
                        userId = datajson;
                        sharedPrefs.put("user_id", userId);
                        JPushInterface.setAlias(context, aliasSequence, userId);
                        sharedPrefs.put("account_type", 0);
                        loginAccountType = 0;// 存储个人或企业登录
                        startActivity(new Intent(MainActivity.this, HomeFragmentAC.class));
                        loadingDialog.cancel();
                        finish();
                    }
                } else if (code == 229) {
                    new ConfirmDialog(context, "当前账号已锁定,请联系客服000-00000001?") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dismiss();
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + "000-00000002"));
                            // NEW_TASK is set because the intent is started from inside a dialog
                            // callback.
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneIntent);
                        }

                        @Override
                        public void onCancel() {
                            super.cancel();
                        }
                    }.show();
                    loadingDialog.cancel();
                } else if (code == 203) {
                    loadingDialog.cancel();
                    if (requestType == 3) {
                        showRegisterDialog();
                    } else {
                        Toast.makeText(MainActivity.this, "此手机号未注册", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loadingDialog.cancel();
                }

            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "服务端异常", Toast.LENGTH_SHORT).show();
                loadingDialog.cancel();
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the openId lookup; it never shows or cancels the loading dialog.
     */
    private class WeChatLoginCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            Log.v("登录失败返回值", call.toString() + "++++" + e.toString());
            Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.v("登录成功，数据：", response.toString());
            try {
                JSONObject object = new JSONObject(response);
                String msg = object.getString("message");
                int code = object.getInt("retCode");
                // data comes back as a string and is parsed again, so it must itself hold a JSON
                // object.
                String data = object.getString("data");
                if (code == 200) {
                    JSONObject object1 = new JSONObject(data);
                    // code 0 means no account is linked to this openId, so the profile goes to
                    // WXRegisterActivity after a 500 ms delay; this screen stays open until a
                    // wx_re_success broadcast arrives.
                    if (object1.getInt("code") == 0) {
                        new Handler().postDelayed(() -> {
                            startActivity(new Intent(MainActivity.this, WXRegisterActivity.class)
                                    .putExtra("openId", openId)
                                    .putExtra("userName", nickName)
                                    .putExtra("headImg", headImg));
                        }, 500);
                    } else {
                        // A linked account logs in as personal: saves userId, binds the push
                        // alias, sets account_type 0 and opens the personal home.
                        BaseActivity.userId = object1.getString("userId");
                        sharedPrefs.put("user_id", BaseActivity.userId);
                        JPushInterface.setAlias(MainActivity.this, BaseActivity.aliasSequence, BaseActivity.userId);
                        sharedPrefs.put("account_type", 0);
                        loginAccountType = 0;// 存储个人或企业登录
                        startActivity(new Intent(MainActivity.this, HomeFragmentAC.class));
                        finish();
                    }
                } else {
                    Toast.makeText(MainActivity.this, msg.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 密码登录
     *
     * @param account  账号
     * @param password 密码
     */
    public void loginWithPassword(int accountType, String account, String password) {
        // Set before the request is sent so LoginCallback takes the password-login branch.
        requestType = 1;
        if (MyApplication.isDebug()) {
            switchNetEnvironment();
        } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
            NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
            NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
            NetField.MALL = "http://appshoptest.service.example:8080";
            NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
        }
        // Shown before sending; every LoginCallback path cancels it.
        loadingDialog.show();
        String url = "";
        Map<String, String> params = new HashMap<>();
        // 0 posts "email" to the enterprise endpoint, 1 posts "mobilePhone" to the personal one;
        // any other value leaves url empty.
        if (accountType == 0) {// 企业
            params.put("parentType", "1");
            params.put("email", account);
            url = String.format(NetField.ENTERPRISE, "user/userCompanyLogin?");
        } else if (accountType == 1) {// 个人
            params.put("personalType", "1");
            params.put("mobilePhone", account);
            url = String.format(NetField.TESTSERVICES, "user/getUserLogin?");
        }
        // The password is AES-encrypted in ECB mode by AesUtils before it is sent.
        params.put("password", AesUtils.encrypt(password, "YOUR_AES_KEY", "ECB"));// 密码加密
        params.put("loginToken", token);
        Log.v("发送:", url);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new LoginCallback());
    }

    private void loginWithVerifyCode(String account, String verifyCode) {
        // Type 3 makes a 200 reply log in as personal, and a 203 reply open the registration
        // dialog.
        requestType = 3;
        if (MyApplication.isDebug()) {
            switchNetEnvironment();
        } else if (TextUtils.isEmpty(NetField.TESTSERVICES)) {
            NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
            NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
            NetField.MALL = "http://appshoptest.service.example:8080";
            NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
        }
        loadingDialog.show();
        // A separate login endpoint under TESTSERVICES that takes verifyCode instead of a
        // password.
        String url = String.format(NetField.TESTSERVICES, "user/getUserLogin2?");
        Map<String, String> params = new HashMap<>();
        params.put("personalType", "1");
        params.put("mobilePhone", account);
        params.put("verifyCode", verifyCode);
        params.put("loginToken", token);
        Log.v("发送:", url);
        OkHttpUtils.post().params(params).addHeader("loginToken", BaseActivity.token).url(url).id(100).build().execute(new LoginCallback());
    }

    // 网络地址
    private void switchNetEnvironment() {
        // The checked radio button picks all four URLs together; if none is checked, NetField
        // stays as it was and the current values are still saved.
        if (rb1.isChecked()) {
            NetField.TESTSERVICES = "http://192.168.18.166:8083/appdata/%s";
            NetField.ENTERPRISE = "http://192.168.18.166:8082/enterprise/%s";
            NetField.MALL = "http://192.168.18.125:8080/";
            NetField.MALL_PAY = "http://192.168.18.125:8080/paymentResult";
        } else if (rb2.isChecked()) {
            NetField.TESTSERVICES = "http://apptest.service.example:8080/appdata/%s";
            NetField.ENTERPRISE = "http://appxtest.service.example:8080/enterprise/%s";
            NetField.MALL = "http://appshoptest.service.example:8080";
            NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
        } else if (rb3.isChecked()) {
            NetField.TESTSERVICES = "https://app.service.example/appdata/%s";
            NetField.ENTERPRISE = "https://appx.service.example/enterprise/%s";
            NetField.MALL = "http://appshoptest.service.example:8080";
            NetField.MALL_PAY = "http://appshoptest.service.example:8080/paymentResult";
        }
        // 保存前缀地址
        sharedPrefs.put("net_address_t", NetField.TESTSERVICES);
        // The four base URLs are saved under separate "net_address_*" keys.
        sharedPrefs.put("net_address_e", NetField.ENTERPRISE);
        sharedPrefs.put("net_address_m", NetField.MALL);
        sharedPrefs.put("net_address_mp", NetField.MALL_PAY);
    }

    private void showRegisterDialog() {
        // Shown only after a 203 reply to a code login; it includes the typed number in the
        // message.
        ConfirmDialog4 dialog4 = new ConfirmDialog4(this, "注册账号",
                "您的手机" + et_phone.getText().toString() + "尚未注册星桥账号。欢迎前往注册", false) {
            @Override
            public void onConfirm() {
                // Registration continues on SetPassWordAC, which receives the typed phone number.
                Intent intent1 = new Intent(MainActivity.this, SetPassWordAC.class);
                intent1.putExtra("phone", et_phone.getText().toString());
                startActivity(intent1);
                dismiss();
            }

            @Override
            public void onCancel() {
                super.cancel();
            }
        };
        dialog4.setConfirmText("立即注册");
        dialog4.show();
    }

    // 判断按钮是否可点击
    public void addTextWatchers() {
        // All three watchers stay attached in both modes; updateLoginButton reads isCodeLogin
        // itself, so typing in a hidden field is harmless.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 判断按钮是否可点击
    private void updateLoginButton() {
        // The else-if is the exact complement of the if, so every call sets the button state. For
        // example, password mode with phone "138" and an empty password gives disabled; code mode
        // ignores the password field.
        if (!isCodeLogin) {
            if (et_phone.getText().length() == 0 || et_pwd.getText().length() == 0) {
                btn_login.setEnabled(false);
            } else if (et_phone.getText().length() > 0 && et_pwd.getText().length() > 0) {
                btn_login.setEnabled(true);
            }
        } else {
            if (et_phone.getText().length() == 0 || et_msg.getText().length() == 0) {
                btn_login.setEnabled(false);
            } else if (et_phone.getText().length() > 0 && et_msg.getText().length() > 0) {
                btn_login.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wxResultReceiver);//注销广播接收器
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed (returns true) and behaves like the Login_back view; all other keys
            // go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (isFromLogout) {
                    startActivity(new Intent(this, HomeFragmentAC.class));
                }
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
